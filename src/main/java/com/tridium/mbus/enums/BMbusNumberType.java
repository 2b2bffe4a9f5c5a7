package com.tridium.mbus.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The kind of value a record decodes to. */
public final class BMbusNumberType extends BFrozenEnum
{
  /**
   * notKnown is the default, and BMbusPointData's number type also starts there.
   */
  public static final BMbusNumberType notKnown = new BMbusNumberType(0);
  public static final BMbusNumberType numericIp = new BMbusNumberType(1);
  public static final BMbusNumberType booleanIp = new BMbusNumberType(2);
  public static final BMbusNumberType enumIp = new BMbusNumberType(3);
  public static final BMbusNumberType stringIp = new BMbusNumberType(4);
  public static final BMbusNumberType dateIp = new BMbusNumberType(5);
  public static final BMbusNumberType DEFAULT = notKnown;

  /**
   * The ordinal must be 0-5.
   */
  public static BMbusNumberType make(int ordinal) { return (BMbusNumberType)DEFAULT.getRange().get(ordinal); }

  private BMbusNumberType(int ordinal) { super(ordinal); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusNumberType.class);
}
