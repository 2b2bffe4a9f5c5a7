package com.tridium.nc.point;

import com.tridium.nc.BCloudDevice;
import com.tridium.nc.CloudUtilities;
import com.tridium.nc.devices.CloudEncodeMsg;
import com.tridium.nc.devices.CloudPointData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The proxy of a cloud point: the station point it stands for (its ord), the point's id at the
 * cloud, how often its value goes to the cloud, whether its change of value is sent at once and
 * whether the cloud subscribed to it.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "ordPath", type = "BOrd", defaultValue = "BOrd.NULL"),
  @NiagaraProperty(name = "pointId", type = "String", defaultValue = "\"\"", flags = Flags.READONLY),
  @NiagaraProperty(name = "pollFrequency", type = "BPollFrequency", defaultValue = "BPollFrequency.normal"),
  @NiagaraProperty(name = "isCovActive", type = "boolean", defaultValue = "false", flags = Flags.READONLY | Flags.TRANSIENT),
  @NiagaraProperty(name = "subscribed", type = "boolean", defaultValue = "false", flags = Flags.READONLY | Flags.TRANSIENT)
})
public class BCloudProxyExt
  extends javax.baja.driver.point.BProxyExt
{
  public static final Property ordPath = newProperty(0, BOrd.NULL, null);
  public BOrd getOrdPath() { return (BOrd)get(ordPath); }
  public void setOrdPath(BOrd v) { set(ordPath, v, null); }

  public static final Property pointId = newProperty(Flags.READONLY, "", null);
  public String getPointId() { return getString(pointId); }
  public void setPointId(String v) { setString(pointId, v, null); }

  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);
  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }

  // Transient, so it is not saved and is false again after a restart.
  public static final Property isCovActive = newProperty(Flags.READONLY | Flags.TRANSIENT, false, null);
  public void setIsCovActive(boolean v) { setBoolean(isCovActive, v, null); }

  public static final Property subscribed = newProperty(Flags.READONLY | Flags.TRANSIENT, false, null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCloudProxyExt.class);

  @Override
  public Type getDeviceExtType() { return BCloudPointDeviceExt.TYPE; }

  // Always read-only for the framework, whatever the source point allows.
  @Override
  public BReadWriteMode getMode() { return BReadWriteMode.readonly; }

  @Override
  public void started() throws Exception
  {
    super.started();
    BObject source = getPoint();
    if (source instanceof BControlPoint)
    {
      getCloudPointDeviceExt().registerPoint((BControlPoint)source, this);
      // An id is made only once; pointId is not transient, so a saved id is kept across restarts
      // and the cloud keeps seeing the same id.
      if (getPointId().isEmpty())
      {
        setPointId(CloudUtilities.makePointId(this));
      }
    }
    else
    {
      // A source that is missing or not a control point puts the proxy in fault, with the ord in
      // the message.
      readFail("source point not found: " + getOrdPath());
    }
  }

  @Override
  public void stopped() throws Exception
  {
    BObject source = getPoint();
    if (source instanceof BControlPoint)
    {
      // Unregisters only when the source still resolves to a control point, the same test used
      // when registering.
      getCloudPointDeviceExt().unregisterPoint((BControlPoint)source, this);
    }
    super.stopped();
  }

  /** A change of value of the source in change-of-value mode goes to the cloud at once. */
  @Override
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    // Only covToCloudValue sends, and only while the proxy runs; every other change is passed to
    // super and nothing more.
    if (!isRunning() || !"covToCloudValue".equals(p.getName()))
    {
      return;
    }
    BCloudDevice device = getCloudPointDeviceExt().getCloudDevice();
    if (CloudUtilities.canSendMessage(device))
    {
      // The property's value must be a BStatusValue.
      BStatusValue v = (BStatusValue)get(p);
      CloudEncodeMsg msg = device.getFactory().createPointValuesMsg();
      Map<String, Object> params = new HashMap<>();
      // A one-entry list in the same form as a batch update, so the cloud reads both alike.
      params.put(device.getConstant("POINTVALUES"), Collections.singletonList(new CloudPointData(getPointId(), v.getStatus().toString(), v.getValueValue().toString())));
      device.resolveConnector().sendMessage(msg.encode(params), msg.getProperties(params));
    }
  }

  /** The station point this cloud point stands for, or null. */
  public BObject getPoint()
  {
    // Any failure to resolve the ord gives null instead of an exception.
    try
    {
      return getOrdPath().get(this);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  // The source must resolve to a control point; callers check getPoint first.
  public BStatusValue getPointValue()
  {
    return ((BControlPoint)getPoint()).getOutStatusValue();
  }

  public BCloudPointDeviceExt getCloudPointDeviceExt()
  {
    return (BCloudPointDeviceExt)getDeviceExt();
  }

  public BCloudTuningPolicy getCloudTuningPolicy()
  {
    return getCloudPointDeviceExt().getNiagaraCloudNetwork().getTuningPolicy();
  }

  // Only sets the flag.
  public void subscribeSourcePoint()
  {
    setBoolean(subscribed, true, null);
  }

  // Only clears the flag.
  public void updatePointSubscription()
  {
    setBoolean(subscribed, false, null);
  }

  public boolean isFault()
  {
    return getStatus().isFault();
  }

  public boolean isFatalFault()
  {
    // Fatal only when the source cannot be resolved; other faults come from the status.
    return getPoint() == null;
  }
}
