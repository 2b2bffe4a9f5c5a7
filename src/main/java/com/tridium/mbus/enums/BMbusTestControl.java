package com.tridium.mbus.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The network's test mode: off, or one simulated reply from the test string. */
public final class BMbusTestControl extends BFrozenEnum
{
  /**
   * inactive is the default, so no simulated replies are produced unless this is set.
   */
  public static final BMbusTestControl inactive = new BMbusTestControl(0);
  public static final BMbusTestControl oneShot = new BMbusTestControl(1);
  public static final BMbusTestControl continuous = new BMbusTestControl(2);
  public static final BMbusTestControl DEFAULT = inactive;

  /**
   * The ordinal must be 0-2.
   */
  public static BMbusTestControl make(int ordinal) { return (BMbusTestControl)DEFAULT.getRange().get(ordinal); }

  private BMbusTestControl(int ordinal) { super(ordinal); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusTestControl.class);
}
