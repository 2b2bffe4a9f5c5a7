package com.tridium.nc.devices;

import com.tridium.json.JSONArray;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.CloudUtilities;
import com.tridium.nc.devices.sentience.points.CloudMultiPointData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.control.BControlPoint;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;

/**
 * Reads the points a cloud read request names and answers it: each point's value and status, or
 * why it could not be read.
 */
public class CloudReadHandler
{
  public CloudReadHandler(BCloudDevice device)
  {
    this.device = device;
  }

  public void handleResponse(CloudDecodeMsg msg, String messageId, Context cx)
  {
    // String.valueOf lets the id be looked up as text whatever JSON type it arrives as.
    CloudPointData data = read(String.valueOf(msg.getData(device.getConstant("POINTID"))), cx);
    Map<String, Object> params = new HashMap<>();
    params.put(device.getConstant("POINTVALUES"), data);
    device.getFactory().send(device.getFactory().createPointReadResponseMsg(), messageId, params);
  }

  public void handleMultiResponse(CloudDecodeMsg msg, String messageId, Context cx)
  {
    // The ids must be a JSON array; the response has one entry per id, in request order, with
    // duplicates included.
    JSONArray ids = (JSONArray)msg.getData(device.getConstant("POINTIDS"));
    List<CloudPointData> list = new ArrayList<>();
    for (int i = 0; i < ids.length(); i++)
    {
      list.add(read(ids.getString(i), cx));
    }
    Map<String, Object> params = new HashMap<>();
    params.put(device.getConstant("POINTVALUES"), list);
    device.getFactory().send(device.getFactory().createMultiPointReadResponseMsg(), messageId, params);
  }

  /**
   * An unknown or forbidden point gives an entry with that status and a null value instead of an
   * exception. Whether the point exists is checked before permission.
   */
  private CloudPointData read(String pointId, Context cx)
  {
    BControlPoint point = CloudUtilities.getPoint(pointId);
    if (point == null)
    {
      return new CloudMultiPointData(pointId, "not found", null);
    }
    if (!CloudUtilities.isPointReadAllowed(device.getNiagaraCloudNetwork(), point, cx))
    {
      return new CloudMultiPointData(pointId, "not allowed", null);
    }
    // Status and value go out as their text forms.
    BStatusValue out = CloudUtilities.cloudProxy(point).getPointValue();
    return new CloudMultiPointData(pointId, out.getStatus().toString(), out.getValueValue().toString());
  }

  private final BCloudDevice device;
}
