/*
 * Sets up points under a TLS-250 fuel tank device: new points get the demuxed TLS-250 proxy
 * extension, the folder type is inherited unchanged, and the extension is accepted only under a
 * BTls250FuelTankDevice.
 */
package com.tridium.tls.point;

import com.tridium.tls.devices.BTls250FuelTankDevice;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
/*
 Tls250PointDeviceExt
 */
public class BTls250PointDeviceExt
  extends BTlsPointDeviceExt
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTls250PointDeviceExt.class);

  /**
   * New points created under this extension get BTls250DemuxedProxyExt, the concrete TLS-250 proxy
   * extension.
   */
  public Type getProxyExtType()
  {
    return  BTls250DemuxedProxyExt.TYPE;
  }

  public Type getPointFolderType()
  {
    // Delegates to the parent class so TLS-250 uses the same point folder type as the base
    // extension.
    return super.getPointFolderType();
  }

  public boolean isParentLegal(BComponent parent)
  {
    // Any other parent, including other TLS device types, is refused.
    return parent instanceof BTls250FuelTankDevice;
  }

  public Type getDeviceType()
  {
    return BTls250FuelTankDevice.TYPE;
  }
}
