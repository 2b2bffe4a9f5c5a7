// The Wi-Fi module's list of client networks (the scan results).
package com.tridium.platwifi;

import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Its children are the scan results. It adds no behaviour of its own.
 */
public class BWifiNetworkVector extends BVector
{

  public static final Type TYPE = Sys.loadType(BWifiNetworkVector.class);
  public Type getType() { return TYPE; }
}
