/*
 * Variant of the TLS-350 fuel tank device extension that gives new points the demuxed proxy
 * extension and uses BTls350BadDemuxedPointsFolder as its folder type, inheriting everything else.
 */
package com.tridium.tls.point;

import com.tridium.tls.devices.BTls350FuelTankDevice;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
/*
 BadTls350PointDeviceExt

 */
public class BTls350BadDemuxedPointDeviceExt
  extends BTls350FuelTankPointDeviceExt
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTls350BadDemuxedPointDeviceExt.class);

  public Type getProxyExtType()
  {
    return BTls350DemuxedProxyExt.TYPE;
  }

  /**
   * Overrides the inherited folder type so points created here land in
   * BTls350BadDemuxedPointsFolder.
   */
  public Type getPointFolderType()
  {
    return BTls350BadDemuxedPointsFolder.TYPE;
  }

  public Type getDeviceType()
  {
    return BTls350FuelTankDevice.TYPE;
  }
}
