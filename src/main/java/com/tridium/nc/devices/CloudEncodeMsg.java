package com.tridium.nc.devices;

import com.tridium.cloud.client.NiagaraMessageType;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A message to the cloud: its type and the connector's kind of message go in the message
 * properties, its body is the JSON object of
 * the parameters (lists of point data as arrays of objects).
 */
public class CloudEncodeMsg
  extends CloudMessage
{
  public CloudEncodeMsg(String messageType, NiagaraMessageType kind)
  {
    super(messageType, new JSONObject());
    this.kind = kind;
  }

  /**
   * Each call adds to the same body, so keys from an earlier call stay and a repeated key is
   * replaced; null params leave the body as it is.
   */
  public String encode(Map<String, Object> params)
  {
    if (params != null)
    {
      for (Map.Entry<String, Object> e : params.entrySet())
      {
        body.put(e.getKey(), toJson(e.getValue()));
      }
    }
    return body.toString();
  }

  /**
   * The params are not read; the properties are only the message type and the kind.
   */
  public Map<String, String> getProperties(Map<String, Object> params)
  {
    Map<String, String> props = new HashMap<>();
    props.put(MESSAGE_TYPE, messageType);
    props.put("NiagaraMessageType", kind.name());
    return props;
  }

  /**
   * Lists become arrays, element by element and nested lists too; point data becomes its own
   * object; null becomes JSON null.
   */
  private static Object toJson(Object v)
  {
    if (v instanceof List)
    {
      JSONArray a = new JSONArray();
      for (Object o : (List<?>)v)
      {
        a.put(toJson(o));
      }
      return a;
    }
    if (v instanceof CloudPointData)
    {
      return ((CloudPointData)v).toJson();
    }
    return v == null ? JSONObject.NULL : v;
  }

  private final NiagaraMessageType kind;

  /** The message property naming the message's type. */
  public static final String MESSAGE_TYPE = "messageType";
}
