/*
 * Base folder for grouping AaPhp devices. Its one addition is an accessor that casts the enclosing
 * network to BAaPhpNetwork, which holds only when the folder sits under such a network.
 */
package com.tridium.aaphp;

import javax.baja.driver.BDeviceFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base AaPhpDeviceFolder
 */
public abstract class BAaPhpDeviceFolder
  extends BDeviceFolder
{

////////////////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAaPhpDeviceFolder.class);

////////////////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////////////////

  /**
   * Convenience accessor to get the network.
   */
  public final BAaPhpNetwork getAaPhpNetwork() { return (BAaPhpNetwork)getNetwork(); }
  
}
