package com.tridium.nc.devices.sentience;

import com.tridium.cloud.client.NiagaraMessageType;
import com.tridium.nc.devices.CloudEncodeMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * The request registering the station for the cloud's commands: the message types it answers.
 */
public class SentienceRegisterCmdRequestV1
  extends CloudEncodeMsg
{
  /**
   * Command order is kept and duplicates are listed twice; an empty list gives empty commands.
   */
  public SentienceRegisterCmdRequestV1(List<RegisterCommandTypes> commands)
  {
    super("RegisterCommandsRequest", NiagaraMessageType.cmdResp);
    List<String> names = new ArrayList<>();
    for (RegisterCommandTypes c : commands)
    {
      names.add(c.getMessageType());
    }
    // Parameters that encode adds later sit beside this key.
    body.put("commands", names);
  }

  /**
   * Each type names the request message the station registers to answer.
   */
  public enum RegisterCommandTypes
  {
    POINT_READ_REQUEST("CloudPointReadRequest"),
    POINT_WRITE_REQUEST("CloudPointWriteRequest"),
    MULTI_POINT_READ_REQUEST("CloudMultiPointReadRequest"),
    MULTI_POINT_WRITE_REQUEST("CloudMultiPointWriteRequest");

    RegisterCommandTypes(String messageType) { this.messageType = messageType; }

    public String getMessageType() { return messageType; }

    private final String messageType;
  }
}
