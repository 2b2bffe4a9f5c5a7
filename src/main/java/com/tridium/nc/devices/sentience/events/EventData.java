package com.tridium.nc.devices.sentience.events;

import com.tridium.json.JSONObject;

/**
 * An event sent to the cloud: its id, time, source (the connector), correlation id, type, body,
 * data and description.
 */
public class EventData
{
  /**
   * The JSON is built once here; toJson returns this same object, so changes made to it show in
   * later calls. A null body or null data becomes JSON null.
   */
  public EventData(String eventId, String timestamp, String sourceId, String correlationId, String eventType,
                   JSONObject body, JSONObject data, String description)
  {
    json.put("eventId", eventId);
    json.put("timestamp", timestamp);
    json.put("sourceId", sourceId);
    json.put("correlationId", correlationId);
    json.put("eventType", eventType);
    json.put("body", body == null ? JSONObject.NULL : body);
    json.put("data", data == null ? JSONObject.NULL : data);
    json.put("description", description);
  }

  public JSONObject toJson() { return json; }

  private final JSONObject json = new JSONObject();
}
