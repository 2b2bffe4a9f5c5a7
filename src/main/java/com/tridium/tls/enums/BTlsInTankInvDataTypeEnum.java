/*
 * Fixed set of thirteen column kinds for the in-tank inventory part of a TLS inventory report,
 * built as a Baja frozen enum. Each int constant is an ordinal, and exactly one shared instance is
 * built per ordinal. The two make methods map an ordinal or a tag back to that instance through
 * the enum range, so callers get the existing object instead of a new one and can switch on the
 * int constants.
 */
package com.tridium.tls.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTlsInTankInvDataTypeEnum is a Baja enum with all of the various
 * column data types for TLS Inventory Reports (In Tank Inventory subgroup)
 */
public final class BTlsInTankInvDataTypeEnum extends BFrozenEnum {

  /**
   * Ordinals run from 0 to 12 with no gaps. Each must stay equal to the ordinal passed to its
   * matching instance below, because make(int) resolves through the range and a switch on these
   * ints has to agree with it.
   */
  public static final int TANK = 0;
  public static final int READ_TIME = 1;
  public static final int PRODUCT_CODE = 2;
  public static final int DEL_IN_PROGRESS = 3;
  public static final int LEAK_TEST_IN_PROG = 4;
  public static final int INVL_FUEL_HGT_ALM = 5;
  public static final int VOLUME = 6;
  public static final int TC_VOLUME = 7;
  public static final int ULLAGE = 8;
  public static final int FUEL_LEVEL = 9;
  public static final int WATER_LEVEL = 10;
  public static final int TEMPERATURE = 11;
  public static final int WATER_VOLUME = 12;

  public static final BTlsInTankInvDataTypeEnum tank = new BTlsInTankInvDataTypeEnum(TANK);
  public static final BTlsInTankInvDataTypeEnum readTime = new BTlsInTankInvDataTypeEnum(READ_TIME);
  public static final BTlsInTankInvDataTypeEnum productCode = new BTlsInTankInvDataTypeEnum(PRODUCT_CODE);
  public static final BTlsInTankInvDataTypeEnum delInProgress = new BTlsInTankInvDataTypeEnum(DEL_IN_PROGRESS);
  public static final BTlsInTankInvDataTypeEnum leakTestInProg = new BTlsInTankInvDataTypeEnum(LEAK_TEST_IN_PROG);
  public static final BTlsInTankInvDataTypeEnum invlFuelHgtAlm = new BTlsInTankInvDataTypeEnum(INVL_FUEL_HGT_ALM);
  public static final BTlsInTankInvDataTypeEnum volume = new BTlsInTankInvDataTypeEnum(VOLUME);
  public static final BTlsInTankInvDataTypeEnum tcVolume = new BTlsInTankInvDataTypeEnum(TC_VOLUME);
  public static final BTlsInTankInvDataTypeEnum ullage = new BTlsInTankInvDataTypeEnum(ULLAGE);
  public static final BTlsInTankInvDataTypeEnum fuelLevel = new BTlsInTankInvDataTypeEnum(FUEL_LEVEL);
  public static final BTlsInTankInvDataTypeEnum waterLevel = new BTlsInTankInvDataTypeEnum(WATER_LEVEL);
  public static final BTlsInTankInvDataTypeEnum temperature = new BTlsInTankInvDataTypeEnum(TEMPERATURE);
  public static final BTlsInTankInvDataTypeEnum waterVolume = new BTlsInTankInvDataTypeEnum(WATER_VOLUME);

  /**
   * Get the static Type for this Object.
   */
  public Type getType() { return TYPE; }
  public final static Type TYPE = Sys.loadType(BTlsInTankInvDataTypeEnum.class);

  /**
   * Get the static BTlsInTankInvDataTypeEnum instance for the given ordinal value.
   */
  public static BTlsInTankInvDataTypeEnum make(int ordinal) {
    // Any instance could supply the range, since all of them share the one this class defines;
    // tank, the ordinal-0 value, is used. Example: make(9) returns fuelLevel.
    return (BTlsInTankInvDataTypeEnum)tank.getRange().get(ordinal, false); }

  /**
   * Get the static BTlsInTankInvDataTypeEnum instance for the given tag/label.
   */
  public static BTlsInTankInvDataTypeEnum make(String tag) {
    return (BTlsInTankInvDataTypeEnum) tank.getRange().get(tag); }

  // Enum constructor
  private BTlsInTankInvDataTypeEnum(int ordinal) { super(ordinal); }

}
