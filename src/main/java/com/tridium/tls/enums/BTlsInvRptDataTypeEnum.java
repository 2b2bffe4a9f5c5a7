/*
 * Fifteen column kinds for a TLS inventory report, built as a Baja frozen enum. Each int constant
 * is the ordinal of one shared static instance. Both make methods return those instances from the
 * enum range rather than creating new ones, so a lookup by number and a lookup by tag land on the
 * same objects the fields expose.
 */
package com.tridium.tls.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTlsInvRptDataTypeEnum is a Baja enum with all of the various
 * column data types for TLS Inventory Reports
 */
public final class BTlsInvRptDataTypeEnum extends BFrozenEnum {

  /**
   * Ordinals run from 0 to 14 with no gaps, in the order the columns are listed. The numbering
   * differs from the in-tank inventory enum, so VOLUME here is 11, not 6.
   */
  public static final int READ_TIME = 0;
  public static final int MESSAGE_TANK = 1;
  public static final int LEAK_TEST = 2;
  public static final int POWER_RESET = 3;
  public static final int EXTERNAL_INPUT = 4;
  public static final int PRODUCT = 5;
  public static final int ACTIVE = 6;
  public static final int CONFIGURED = 7;
  public static final int UNUSED = 8;
  public static final int DELIVERY_IN_PROCESS = 9;
  public static final int FUEL_LEVEL = 10;
  public static final int VOLUME = 11;
  public static final int TEMPERATURE = 12;
  public static final int ULLAGE = 13;
  public static final int WATER_LEVEL = 14;

  /**
   * One instance is constructed per constant, in ordinal order. The private constructor keeps
   * these fifteen as the only instances.
   */
  public static final BTlsInvRptDataTypeEnum readTime = new BTlsInvRptDataTypeEnum(READ_TIME);
  public static final BTlsInvRptDataTypeEnum messageTank = new BTlsInvRptDataTypeEnum(MESSAGE_TANK);
  public static final BTlsInvRptDataTypeEnum leakTest = new BTlsInvRptDataTypeEnum(LEAK_TEST);
  public static final BTlsInvRptDataTypeEnum powerReset = new BTlsInvRptDataTypeEnum(POWER_RESET);
  public static final BTlsInvRptDataTypeEnum externalInput = new BTlsInvRptDataTypeEnum(EXTERNAL_INPUT);
  public static final BTlsInvRptDataTypeEnum product = new BTlsInvRptDataTypeEnum(PRODUCT);
  public static final BTlsInvRptDataTypeEnum active = new BTlsInvRptDataTypeEnum(ACTIVE);
  public static final BTlsInvRptDataTypeEnum configured = new BTlsInvRptDataTypeEnum(CONFIGURED);
  public static final BTlsInvRptDataTypeEnum unused = new BTlsInvRptDataTypeEnum(UNUSED);
  public static final BTlsInvRptDataTypeEnum deliveryInProcess = new BTlsInvRptDataTypeEnum(DELIVERY_IN_PROCESS);
  public static final BTlsInvRptDataTypeEnum fuelLevel = new BTlsInvRptDataTypeEnum(FUEL_LEVEL);
  public static final BTlsInvRptDataTypeEnum volume = new BTlsInvRptDataTypeEnum(VOLUME);
  public static final BTlsInvRptDataTypeEnum temperature = new BTlsInvRptDataTypeEnum(TEMPERATURE);
  public static final BTlsInvRptDataTypeEnum ullage = new BTlsInvRptDataTypeEnum(ULLAGE);
  public static final BTlsInvRptDataTypeEnum waterLevel = new BTlsInvRptDataTypeEnum(WATER_LEVEL);

  /**
   * Get the static Type for this Object.
   */
  public Type getType() { return TYPE; }
  public final static Type TYPE = Sys.loadType(BTlsInvRptDataTypeEnum.class);

  /**
   * Get the static BTlsInvRptDataTypeEnum instance for the given ordinal value.
   */
  public static BTlsInvRptDataTypeEnum make(int ordinal) {
    // Uses readTime, the ordinal-0 instance, to reach the range shared by all values. Example:
    // make(13) returns ullage.
    return (BTlsInvRptDataTypeEnum)readTime.getRange().get(ordinal, false); }

  /**
   * Get the static BTlsInvRptDataTypeEnum instance for the given tag/label.
   */
  public static BTlsInvRptDataTypeEnum make(String tag) {
    // Uses the same range, keyed by tag instead of ordinal.
    return (BTlsInvRptDataTypeEnum) readTime.getRange().get(tag); }

  // Enum constructor
  private BTlsInvRptDataTypeEnum(int ordinal) { super(ordinal); }
}
