package com.tridium.mbus.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The application reset sub-code sent with a reset application (CI 0x50). */
public final class BMbusAppReset extends BFrozenEnum
{
  public static final BMbusAppReset all = new BMbusAppReset(0);
  public static final BMbusAppReset userData = new BMbusAppReset(1);
  public static final BMbusAppReset simpleBilling = new BMbusAppReset(2);
  public static final BMbusAppReset enhancedBilling = new BMbusAppReset(3);
  public static final BMbusAppReset multiTariffBilling = new BMbusAppReset(4);
  public static final BMbusAppReset instantaneousValues = new BMbusAppReset(5);
  public static final BMbusAppReset loadManagement = new BMbusAppReset(6);
  /**
   * Ordinal 7 is held by reserved so that installation stays at 8 and every later entry keeps its
   * position.
   */
  public static final BMbusAppReset reserved = new BMbusAppReset(7);
  public static final BMbusAppReset installation = new BMbusAppReset(8);
  public static final BMbusAppReset testing = new BMbusAppReset(9);
  public static final BMbusAppReset calibration = new BMbusAppReset(10);
  public static final BMbusAppReset manufacturing = new BMbusAppReset(11);
  public static final BMbusAppReset development = new BMbusAppReset(12);
  public static final BMbusAppReset selftest = new BMbusAppReset(13);
  public static final BMbusAppReset DEFAULT = all;

  /**
   * Ordinals run 0-13 with no gaps; 7 is the reserved one.
   */
  public static BMbusAppReset make(int ordinal) { return (BMbusAppReset)DEFAULT.getRange().get(ordinal); }

  private BMbusAppReset(int ordinal) { super(ordinal); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusAppReset.class);
}
