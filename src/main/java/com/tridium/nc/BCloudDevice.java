package com.tridium.nc;

import com.tridium.cloud.client.BICloudConnector;
import com.tridium.cloud.client.ConnectCallback;
import com.tridium.cloud.client.MessageCallback;
import com.tridium.nc.devices.CloudDecodeMsg;
import com.tridium.nc.devices.CloudDeviceFactory;
import com.tridium.nc.devices.CloudEncodeMsg;
import com.tridium.nc.point.BCloudPointDeviceExt;
import com.tridium.ndriver.BNDevice;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A device of the cloud network: its points are the station points the cloud reads and writes.
 * It takes the cloud's messages from the station's cloud connector and hands each to the points
 * extension's callback of its message type; a disabled callback's request is answered with a
 * refusal.
 */
@NiagaraType
@NiagaraProperty(name = "points", type = "BCloudPointDeviceExt", defaultValue = "new BCloudPointDeviceExt()")
public abstract class BCloudDevice
  extends BNDevice
  implements MessageCallback, ConnectCallback
{
  public static final Property points = newProperty(0, new BCloudPointDeviceExt(), null);
  public BCloudPointDeviceExt getPoints() { return (BCloudPointDeviceExt)get(points); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCloudDevice.class);

  /** The factory of this device's handlers and messages. */
  public abstract CloudDeviceFactory getFactory();

  /** The key the device's message format gives a name (POINTID, VALUE, CORRELATIONID, ...). */
  public abstract String getConstant(String name);

  @Override
  public void started() throws Exception
  {
    super.started();
    // Callbacks are registered only when the connector service is found; a device started without
    // one receives no messages.
    BICloudConnector c = resolveConnector();
    if (c != null)
    {
      c.addMessageCallback(this);
      c.addConnectCallback(this);
    }
  }

  /** Once the connector connects, the points extension registers for the cloud's point commands. */
  @Override
  public void onConnect()
  {
    getPoints().registerForCommands();
  }

  @Override
  public void onDisconnect() {}

  @Override
  public void onStopped() {}

  @Override
  public void pingOk() { super.pingOk(); }

  @Override
  public void pingFail(String cause) { super.pingFail(cause); }

  @Override
  public void stopped() throws Exception
  {
    // Unregisters before stopping, so the connector no longer calls a stopped device.
    BICloudConnector c = resolveConnector();
    if (c != null)
    {
      c.removeMessageCallback(this);
      c.removeConnectCallback(this);
    }
    super.stopped();
  }

  @Override
  public void onMessage(String id, byte[] payload, Map<String, String> props)
  {
    // the connector hands the properties on with their names in lower case
    String type = props == null ? null : props.getOrDefault(CloudEncodeMsg.MESSAGE_TYPE, props.get(CloudEncodeMsg.MESSAGE_TYPE.toLowerCase()));
    // A missing type, or one other than the four point requests, gets no callback and is dropped
    // without reply.
    CloudMessageCallback cb = callbackFor(type);
    // A disabled device drops every message silently, unlike a disabled callback, which is
    // answered with a refusal.
    if (cb == null || isDisabled())
    {
      return;
    }
    try
    {
      // The payload is UTF-8 JSON; a body that fails to decode lands in the catch below and is
      // only logged.
      CloudDecodeMsg msg = new CloudDecodeMsg(type, new String(payload, StandardCharsets.UTF_8));
      if (cb.enabled())
      {
        cb.onMessage(id, msg, CloudUtilities.fallbackContext);
      }
      else
      {
        CloudEncodeMsg response = cb.getResponse();
        // The refusal carries the error status code and the text "not allowed".
        Map<String, Object> params = cb.getResponseParams(id, msg, CloudUtilities.CommandStatus.Error.getValue(), "not allowed");
        // The reply echoes the request id as correlation id so the cloud can match it to its
        // request.
        params.put(getConstant("CORRELATIONID"), id);
        params.put(getConstant("RESPONSE_CODE"), CloudUtilities.CommandStatus.Error.getValue());
        resolveConnector().sendMessage(response.encode(params), response.getProperties(params));
      }
    }
    catch (Exception e)
    {
      log.log(Level.WARNING, "Cloud message " + id + " (" + type + ") failed", e);
    }
  }

  private CloudMessageCallback callbackFor(String type)
  {
    BCloudPointDeviceExt ext = getPoints();
    // Each of the four request types maps to its own callback on the points extension.
    if (CloudUtilities.CLOUD_POINT_READ_REQUEST.equals(type)) return ext.getReadCallback();
    if (CloudUtilities.CLOUD_MULTI_POINT_READ_REQUEST.equals(type)) return ext.getMultiReadCallback();
    if (CloudUtilities.CLOUD_POINT_WRITE_REQUEST.equals(type)) return ext.getWriteCallback();
    if (CloudUtilities.CLOUD_MULTI_POINT_WRITE_REQUEST.equals(type)) return ext.getMultiWriteCallback();
    return null;
  }

  /** The station's cloud connector, or null. */
  public BICloudConnector resolveConnector()
  {
    try
    {
      // Any lookup failure becomes null, which callers treat as no connector.
      return (BICloudConnector)Sys.getService(BICloudConnector.TYPE);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public BNiagaraCloudNetwork getNiagaraCloudNetwork()
  {
    return (BNiagaraCloudNetwork)getNetwork();
  }

  @Override
  public Type getNetworkType() { return BNiagaraCloudNetwork.TYPE; }

  @Override
  public void doPing()
  {
    // The ping reflects whether the cloud can be messaged, not any remote device.
    if (CloudUtilities.canSendMessage(this))
    {
      pingOk();
    }
    else
    {
      pingFail("cloud connector not connected");
    }
  }

  private static final Logger log = Logger.getLogger("ncloud");
}
