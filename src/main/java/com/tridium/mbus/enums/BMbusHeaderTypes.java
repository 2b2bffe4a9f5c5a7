package com.tridium.mbus.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The data header a meter answers with: as its CI field says, or forced to none, the short (4 byte) or the long (12 byte) header, the long one in mode 2. */
public final class BMbusHeaderTypes extends BFrozenEnum
{
  /**
   * asMessage follows the CI field. The other entries force a header size whatever the CI field
   * says.
   */
  public static final BMbusHeaderTypes asMessage = new BMbusHeaderTypes(0);
  public static final BMbusHeaderTypes zeroLength = new BMbusHeaderTypes(1);
  public static final BMbusHeaderTypes byte4 = new BMbusHeaderTypes(2);
  public static final BMbusHeaderTypes byte12 = new BMbusHeaderTypes(3);
  /**
   * This has the same 12 byte length as byte12 but is read in mode 2.
   */
  public static final BMbusHeaderTypes byte12Mode2 = new BMbusHeaderTypes(4);
  public static final BMbusHeaderTypes DEFAULT = asMessage;

  public static BMbusHeaderTypes make(int ordinal) { return (BMbusHeaderTypes)DEFAULT.getRange().get(ordinal); }

  private BMbusHeaderTypes(int ordinal) { super(ordinal); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusHeaderTypes.class);
}
