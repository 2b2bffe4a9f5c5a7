package com.tridium.mbus.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The function field of a data record's DIF (bits 4-5): instantaneous, maximum, minimum, value during error state. */
public final class BMbusFunction extends BFrozenEnum
{
  public static final BMbusFunction instantaneous = new BMbusFunction(0);
  public static final BMbusFunction maximum = new BMbusFunction(1);
  public static final BMbusFunction minimum = new BMbusFunction(2);
  public static final BMbusFunction duringError = new BMbusFunction(3);
  public static final BMbusFunction DEFAULT = instantaneous;

  /**
   * The ordinal is the two function bits, (dif >> 4) & 0x03. For example, DIF 0x12 gives 1,
   * maximum.
   */
  public static BMbusFunction make(int ordinal) { return (BMbusFunction)DEFAULT.getRange().get(ordinal); }

  private BMbusFunction(int ordinal) { super(ordinal); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusFunction.class);
}
