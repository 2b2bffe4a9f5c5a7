// The Wi-Fi module's channels the radio allows in the controller's country.
package com.tridium.platwifi;

import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Its children are the allowed channels. It adds no behaviour of its own.
 */
public class BWifiChannelListVector extends BVector
{

  public static final Type TYPE = Sys.loadType(BWifiChannelListVector.class);
  public Type getType() { return TYPE; }
}
