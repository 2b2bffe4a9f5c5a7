package com.tridium.mbus.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** How a meter is addressed: by its primary address (0-250), by its secondary address (selected first), or by the secondary address with the fabrication number. */
public final class BMbusAddressing extends BFrozenEnum
{
  public static final BMbusAddressing primary = new BMbusAddressing(0);
  public static final BMbusAddressing secondary = new BMbusAddressing(1);
  public static final BMbusAddressing secondaryExtended = new BMbusAddressing(2);
  /**
   * A device that never sets its addressing is addressed by primary address.
   */
  public static final BMbusAddressing DEFAULT = primary;

  /**
   * The ordinal must be 0, 1 or 2, the three entries above.
   */
  public static BMbusAddressing make(int ordinal) { return (BMbusAddressing)DEFAULT.getRange().get(ordinal); }

  private BMbusAddressing(int ordinal) { super(ordinal); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusAddressing.class);
}
