package com.tridium.lonIp.datatypes;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The members of an IP-852 channel, in folders of this type.
 */
public class BMemberTable extends BComponent
{
  /**
   * Type registered once for this class; every instance returns the same one.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMemberTable.class);
}
