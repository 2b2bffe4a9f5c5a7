// The Wi-Fi module's access point's white list of MAC addresses.
package com.tridium.platwifi;

import javax.baja.sys.BComplex;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWifiMacAddressVector extends BVector
{
  /**
   * Counts only BWifiMacAddress children, so any other child does not add to the length.
   */
  public int getLength() { return getChildren(BWifiMacAddress.class).length; }

  public static final Type TYPE = Sys.loadType(BWifiMacAddressVector.class);
  public Type getType() { return TYPE; }
}
