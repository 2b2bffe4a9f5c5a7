package com.tridium.nc.devices;

import com.tridium.json.JSONObject;

/**
 * A message from the cloud, decoded from its JSON text.
 */
public class CloudDecodeMsg
  extends CloudMessage
{
  public CloudDecodeMsg(String messageType, String json)
  {
    // Text that is not a JSON object fails here, before any field is read.
    super(messageType, new JSONObject(json));
  }

  /** The body's value of the key (a string, number, boolean, JSONArray or JSONObject), or null. */
  public Object getData(String key)
  {
    return body.opt(key);
  }
}
