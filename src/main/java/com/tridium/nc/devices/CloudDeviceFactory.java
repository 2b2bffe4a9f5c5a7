package com.tridium.nc.devices;

import com.tridium.cloud.client.NiagaraMessageType;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.CloudUtilities;
import com.tridium.nc.devices.sentience.SentienceRegisterCmdRequestV1;

import java.util.List;

/**
 * Makes a cloud device's read and write handlers and its messages.
 */
public class CloudDeviceFactory
{
  /**
   * One factory per device; every handler and message it makes works for that device only.
   */
  public CloudDeviceFactory(BCloudDevice device)
  {
    this.device = device;
  }

  public CloudReadHandler createReadHandler() { return new CloudReadHandler(device); }

  public CloudWriteHandler createWriteHandler() { return new CloudWriteHandler(device); }

  public CloudEncodeMsg createPointReadResponseMsg() { return new CloudEncodeMsg("CloudPointReadResponse", NiagaraMessageType.cmdResp); }

  public CloudEncodeMsg createMultiPointReadResponseMsg() { return new CloudEncodeMsg("CloudMultiPointReadResponse", NiagaraMessageType.cmdResp); }

  public CloudEncodeMsg createPointWriteResponseMsg() { return new CloudEncodeMsg("CloudPointWriteResponse", NiagaraMessageType.cmdResp); }

  public CloudEncodeMsg createMultiPointWriteResponseMsg() { return new CloudEncodeMsg("CloudMultiPointWriteResponse", NiagaraMessageType.cmdResp); }

  /** The points' values of a batch update or a change of value. */
  public CloudEncodeMsg createPointValuesMsg() { return new CloudEncodeMsg("CloudPointValues", NiagaraMessageType.loPriPoint); }

  /**
   * The request lists the message types of the given commands in list order.
   */
  public CloudEncodeMsg createRegisterCmdRequestMsg(List<SentienceRegisterCmdRequestV1.RegisterCommandTypes> commands)
  {
    return new SentienceRegisterCmdRequestV1(commands);
  }

  /** Sends a response message with the request's id as correlation id. */
  void send(CloudEncodeMsg msg, String messageId, java.util.Map<String, Object> params)
  {
    // The correlation key comes from the device's constants, so each message format names it
    // itself; the caller's map is changed in place.
    params.put(device.getConstant("CORRELATIONID"), messageId);
    // When no message can be sent, the response is dropped and no error is raised.
    if (CloudUtilities.canSendMessage(device))
    {
      device.resolveConnector().sendMessage(msg.encode(params), msg.getProperties(params));
    }
  }

  private final BCloudDevice device;
}
