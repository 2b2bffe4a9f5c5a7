// The Wi-Fi module's network blocks of the client adapter's wpa_supplicant configuration, in the order written.
package com.tridium.platwifi;

import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The blocks are written in child order, so order here is order in the configuration.
 */
public class BSupplicantNetBlockVector extends BVector
{

  public static final Type TYPE = Sys.loadType(BSupplicantNetBlockVector.class);
  public Type getType() { return TYPE; }
}
