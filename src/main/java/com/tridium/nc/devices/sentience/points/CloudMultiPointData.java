package com.tridium.nc.devices.sentience.points;

import com.tridium.nc.devices.CloudPointData;

/**
 * One point's entry of a multi-point read or write response.
 */
public class CloudMultiPointData
  extends CloudPointData
{
  /**
   * Adds nothing to CloudPointData, so its JSON has the same three keys.
   */
  public CloudMultiPointData(String pointId, String status, Object value)
  {
    super(pointId, status, value);
  }
}
