/*
 * Device folder type for Star devices, inheriting the network accessor from the AaPhp base folder.
 */
package com.tridium.aaphp;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAaPhpStarDeviceFolder
  extends BAaPhpDeviceFolder
{
  
////////////////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAaPhpStarDeviceFolder.class);

}
