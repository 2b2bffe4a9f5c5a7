package com.tridium.tls.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTlsInTankStaDataTypeEnum is a Baja enum with all of the various
 * column data types for TLS Inventory Reports (In Tank Alarm subgroup)
 */
public final class BTlsInTankStaDataTypeEnum extends BFrozenEnum {

  /**
   * Same zero-based, gap-free numbering as the other column enums; these three ordinals map to the
   * instances below.
   */
  public static final int TANK = 0;
  public static final int READ_TIME = 1;
  public static final int IN_TANK_ALARM_TYPE = 2;

  public static final BTlsInTankStaDataTypeEnum tank = new BTlsInTankStaDataTypeEnum(TANK);
  public static final BTlsInTankStaDataTypeEnum readTime = new BTlsInTankStaDataTypeEnum(READ_TIME);
  public static final BTlsInTankStaDataTypeEnum inTankAlarmType = new BTlsInTankStaDataTypeEnum(IN_TANK_ALARM_TYPE);

  /**
   * Get the static Type for this Object.
   */
  public Type getType() { return TYPE; }
  public final static Type TYPE = Sys.loadType(BTlsInTankStaDataTypeEnum.class);

  /**
   * Get the static BTlsInTankStaDataTypeEnum instance for the given ordinal value.
   */
  public static BTlsInTankStaDataTypeEnum make(int ordinal) {
    // Reached through tank, the first instance, since every instance shares one range; false skips
    // the ordinal check.
    return (BTlsInTankStaDataTypeEnum)tank.getRange().get(ordinal, false); }

  /**
   * Get the static BTlsInTankStaDataTypeEnum instance for the given tag/label.
   */
  public static BTlsInTankStaDataTypeEnum make(String tag) {
    // The tag matches the field name, such as inTankAlarmType.
    return (BTlsInTankStaDataTypeEnum) tank.getRange().get(tag); }

  // Enum constructor
  private BTlsInTankStaDataTypeEnum(int ordinal) { super(ordinal); }
}
