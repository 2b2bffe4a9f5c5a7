package com.tridium.ccn.point;

import com.tridium.ccn.BCcnDevice;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The points extension of a CCN device: it holds the device's tables (in groups by type),
 * whose points are its control points.
 */
public class BCcnPointDeviceExt extends BPointDeviceExt
{
  /**
   * The cast fails if the extension's device is not a CCN device.
   */
  public BCcnDevice getCcnDevice() { return (BCcnDevice)getDevice(); }

  /**
   * These three types tie the extension to CCN devices, folders and proxies.
   */
  public Type getDeviceType() { return BCcnDevice.TYPE; }
  public Type getPointFolderType() { return BCcnPointFolder.TYPE; }
  public Type getProxyExtType() { return BCcnProxyExt.TYPE; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnPointDeviceExt.class);
}
