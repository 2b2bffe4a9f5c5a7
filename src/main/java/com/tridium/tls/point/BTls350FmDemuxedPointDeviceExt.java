/*
 * Supplies the types that the inherited fuel-tank point-creation logic uses for fuel-management
 * demuxed points: BTls350DemuxedProxyExt as the proxy extension type, BTls350FmDemuxedPointsFolder
 * as the folder type and BTls350FuelTankDevice as the device type.
 */
package com.tridium.tls.point;

import com.tridium.tls.devices.BTls350FuelTankDevice;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Tls350FmDemuxedPointDeviceExt is the device extension for
 * FM demuxed points.
 * 
 */
public class BTls350FmDemuxedPointDeviceExt extends BTls350FuelTankPointDeviceExt
{

///////////////////////////////////////////////////////////////////////////
// Reflection
///////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTls350FmDemuxedPointDeviceExt.class);

///////////////////////////////////////////////////////////////////////////
// Point Factory
///////////////////////////////////////////////////////////////////////////

  @Override
  public Type getProxyExtType()
  {
    return BTls350DemuxedProxyExt.TYPE;
  }

  @Override
  public Type getPointFolderType()
  {
    // Pairs this extension with the folder whose started() wires twelve fuel-management points.
    return BTls350FmDemuxedPointsFolder.TYPE;
  }

  public Type getDeviceType()
  {
    return BTls350FuelTankDevice.TYPE;
  }
}
