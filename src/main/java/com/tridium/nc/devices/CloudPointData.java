package com.tridium.nc.devices;

import com.tridium.json.JSONObject;

/**
 * A point's id, status and value as the cloud reads them.
 */
public class CloudPointData
{
  public CloudPointData(String pointId, String status, Object value)
  {
    this.pointId = pointId;
    this.status = status;
    this.value = value;
  }

  /**
   * Builds a new object on each call; a null value is written as JSON null.
   */
  public JSONObject toJson()
  {
    JSONObject o = new JSONObject();
    o.put("pointId", pointId);
    o.put("status", status);
    o.put("value", value == null ? JSONObject.NULL : value);
    return o;
  }

  protected final String pointId;
  protected final String status;
  protected final Object value;
}
