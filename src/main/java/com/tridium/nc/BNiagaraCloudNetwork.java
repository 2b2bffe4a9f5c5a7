package com.tridium.nc;

import com.tridium.nc.point.BCloudTuningPolicy;

import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BDriverContainer;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The cloud driver's network: whether the cloud may read and write the station's points, and the
 * tuning policy of its points.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "pointReadAllowed", type = "boolean", defaultValue = "true"),
  @NiagaraProperty(name = "pointWriteAllowed", type = "boolean", defaultValue = "true"),
  @NiagaraProperty(name = "tuningPolicy", type = "BCloudTuningPolicy", defaultValue = "new BCloudTuningPolicy()")
})
public class BNiagaraCloudNetwork
  extends BDeviceNetwork
{
  // Defaults to true: the cloud may read points until this is cleared.
  public static final Property pointReadAllowed = newProperty(0, true, null);
  public boolean getPointReadAllowed() { return getBoolean(pointReadAllowed); }
  public void setPointReadAllowed(boolean v) { setBoolean(pointReadAllowed, v, null); }

  // Defaults to true: the cloud may write points until this is cleared.
  public static final Property pointWriteAllowed = newProperty(0, true, null);
  public boolean getPointWriteAllowed() { return getBoolean(pointWriteAllowed); }
  public void setPointWriteAllowed(boolean v) { setBoolean(pointWriteAllowed, v, null); }

  public static final Property tuningPolicy = newProperty(0, new BCloudTuningPolicy(), null);
  public BCloudTuningPolicy getTuningPolicy() { return (BCloudTuningPolicy)get(tuningPolicy); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraCloudNetwork.class);

  /** The station's cloud network: the first one in the driver container, or null. */
  public static BNiagaraCloudNetwork getNiagaraCloudNetwork()
  {
    // Only the first cloud network under the driver container counts; any others are ignored.
    BNiagaraCloudNetwork[] networks = ((BDriverContainer)Sys.getService(BDriverContainer.TYPE)).getChildren(BNiagaraCloudNetwork.class);
    return networks.length > 0 ? networks[0] : null;
  }

  // Only cloud devices may be added to this network.
  @Override
  public Type getDeviceType() { return BCloudDevice.TYPE; }

  @Override
  public Type getDeviceFolderType() { return BDeviceFolder.TYPE; }
}
