package com.tridium.mbus.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The unit of a data record, from its VIF. */
public final class BMbusUnit extends BFrozenEnum
{
  /**
   * none is the default, and BMbusPointData's unit starts there.
   */
  public static final BMbusUnit none = new BMbusUnit(0);
  public static final BMbusUnit wh = new BMbusUnit(1);
  public static final BMbusUnit j = new BMbusUnit(2);
  public static final BMbusUnit m3 = new BMbusUnit(3);
  public static final BMbusUnit kg = new BMbusUnit(4);
  public static final BMbusUnit seconds = new BMbusUnit(5);
  public static final BMbusUnit minutes = new BMbusUnit(6);
  public static final BMbusUnit hours = new BMbusUnit(7);
  public static final BMbusUnit days = new BMbusUnit(8);
  public static final BMbusUnit w = new BMbusUnit(9);
  /**
   * Joules per hour, a power unit alongside w.
   */
  public static final BMbusUnit jPerH = new BMbusUnit(10);
  public static final BMbusUnit m3PerH = new BMbusUnit(11);
  public static final BMbusUnit m3PerMin = new BMbusUnit(12);
  public static final BMbusUnit m3PerS = new BMbusUnit(13);
  public static final BMbusUnit kgPerH = new BMbusUnit(14);
  public static final BMbusUnit degreesC = new BMbusUnit(15);
  public static final BMbusUnit kelvin = new BMbusUnit(16);
  public static final BMbusUnit bar = new BMbusUnit(17);
  /**
   * Heat cost allocator units, paired with BMbusDescription.hcaUnits; a count with no physical
   * unit.
   */
  public static final BMbusUnit hcaUnits = new BMbusUnit(18);
  public static final BMbusUnit months = new BMbusUnit(19);
  public static final BMbusUnit years = new BMbusUnit(20);
  public static final BMbusUnit volts = new BMbusUnit(21);
  public static final BMbusUnit amperes = new BMbusUnit(22);
  public static final BMbusUnit DEFAULT = none;

  /**
   * The ordinal must be 0-22.
   */
  public static BMbusUnit make(int ordinal) { return (BMbusUnit)DEFAULT.getRange().get(ordinal); }

  private BMbusUnit(int ordinal) { super(ordinal); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusUnit.class);
}
