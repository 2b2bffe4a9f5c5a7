/*
 * Point device extension for BTls350FuelTankDevice that names BTls350DemuxedProxyExt as its proxy
 * type and BTls350ItsDemuxedPointsFolder as the folder type for its points.
 */
package com.tridium.tls.point;

import com.tridium.tls.devices.BTls350FuelTankDevice;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTls350ItsDemuxedPointDeviceExt
 extends BTls350FuelTankPointDeviceExt

{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTls350ItsDemuxedPointDeviceExt.class);

  public Type getProxyExtType() { return BTls350DemuxedProxyExt.TYPE; }

  public Type getPointFolderType() { return BTls350ItsDemuxedPointsFolder.TYPE; }

  public Type getDeviceType()    {  return BTls350FuelTankDevice.TYPE; }

}
