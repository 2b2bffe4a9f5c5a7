package com.tridium.nc.devices;

import com.tridium.json.JSONObject;

/**
 * A message between the station and the cloud: its type and its JSON body.
 */
public class CloudMessage
{
  /**
   * The body is kept as the same object, so subclasses and encode add to it in place.
   */
  public CloudMessage(String messageType, JSONObject body)
  {
    this.messageType = messageType;
    this.body = body;
  }

  public String getMessageType() { return messageType; }

  public JSONObject getBody() { return body; }

  protected final String messageType;
  protected final JSONObject body;
}
