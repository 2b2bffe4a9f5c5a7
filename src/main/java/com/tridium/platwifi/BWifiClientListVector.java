// The Wi-Fi module's clients connected to the access point.
package com.tridium.platwifi;

import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Its children are the connected clients. It adds no behaviour of its own.
 */
public class BWifiClientListVector extends BVector
{

  public static final Type TYPE = Sys.loadType(BWifiClientListVector.class);
  public Type getType() { return TYPE; }
}
