package com.tridium.nc.devices;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.CloudUtilities;
import com.tridium.nc.devices.sentience.points.CloudMultiPointData;
import com.tridium.nc.point.BCloudPointDeviceExt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.control.BControlPoint;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;

/**
 * Writes the values a cloud write request names (value, priority 1-17, duration in seconds) and
 * answers it with each write's result.
 */
public class CloudWriteHandler
{
  public CloudWriteHandler(BCloudDevice device)
  {
    this.device = device;
  }

  /**
   * A single write reads its fields from the whole body, and its result goes under RESULT rather
   * than POINTVALUES.
   */
  public void handleWriteAndReponse(CloudDecodeMsg msg, String messageId, Context cx)
  {
    Map<String, Object> params = new HashMap<>();
    params.put(device.getConstant("RESULT"), write(msg.getBody(), messageId, cx).toJson());
    device.getFactory().send(device.getFactory().createPointWriteResponseMsg(), messageId, params);
  }

  public void handleMultiWriteAndReponse(CloudDecodeMsg msg, String messageId, Context cx)
  {
    // The writes must be a JSON array; results keep request order, one per write.
    JSONArray writes = (JSONArray)msg.getData(device.getConstant("POINTWRITES"));
    List<CloudPointData> list = new ArrayList<>();
    for (int i = 0; i < writes.length(); i++)
    {
      list.add(write(writes.getJSONObject(i), messageId, cx));
    }
    Map<String, Object> params = new HashMap<>();
    params.put(device.getConstant("POINTVALUES"), list);
    device.getFactory().send(device.getFactory().createMultiPointWriteResponseMsg(), messageId, params);
  }

  private CloudPointData write(JSONObject w, String messageId, Context cx)
  {
    // A missing id gives "" and is looked up as that.
    String pointId = w.optString(device.getConstant("POINTID"));
    BControlPoint point = CloudUtilities.getPoint(pointId);
    if (point == null)
    {
      return new CloudMultiPointData(pointId, "not found", null);
    }
    if (!CloudUtilities.isPointWriteAllowed(device.getNiagaraCloudNetwork(), point, cx))
    {
      return new CloudMultiPointData(pointId, "not allowed", null);
    }
    Object value = w.opt(device.getConstant("VALUE"));
    // A missing priority gives 0 and a missing duration gives 0 seconds; both are passed on
    // unchanged.
    int priority = w.optInt(device.getConstant("PRIORITY"), 0);
    BRelTime duration = BRelTime.makeSeconds(w.optInt(device.getConstant("DURATION"), 0));
    boolean ok = BCloudPointDeviceExt.writePoint(point, value, priority, duration, "cloud", messageId, cx);
    // The entry echoes the requested value, not the point's value after the write.
    return new CloudMultiPointData(pointId, ok ? "ok" : "failed", value);
  }

  private final BCloudDevice device;
}
