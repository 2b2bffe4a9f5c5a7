package com.tridium.tls.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTlsLiqSenAlmHisDataTypeEnum is a Baja enum with all of the various
 * column data types for TLS Liquid Sensor Alarm History report
 */
public final class BTlsLiqSenAlmHisDataTypeEnum extends BFrozenEnum {

  /**
   * Three columns numbered 0 to 2; the ordinal order is the column order make(int) relies on.
   */
  public static final int SENSOR_NUMBER = 0;
  public static final int DATE_TIME_OCCURRED = 1;
  public static final int ALARM_TYPE = 2;

  public static final BTlsLiqSenAlmHisDataTypeEnum sensorNumber = new BTlsLiqSenAlmHisDataTypeEnum(SENSOR_NUMBER);
  public static final BTlsLiqSenAlmHisDataTypeEnum dateTimeOccurred = new BTlsLiqSenAlmHisDataTypeEnum(DATE_TIME_OCCURRED);
  public static final BTlsLiqSenAlmHisDataTypeEnum alarmType = new BTlsLiqSenAlmHisDataTypeEnum(ALARM_TYPE);

  /**
   * Get the static Type for this Object.
   */
  public Type getType() { return TYPE; }
  /**
   * Built after the three instances so its range includes them all.
   */
  public final static Type TYPE = Sys.loadType(BTlsLiqSenAlmHisDataTypeEnum.class);

  /**
   * Get the static BTlsLiqSenAlmHisDataTypeEnum instance for the given ordinal value.
   */
  public static BTlsLiqSenAlmHisDataTypeEnum make(int ordinal) {
    // sensorNumber, ordinal 0, stands in as the holder of the shared range; false skips the
    // ordinal check.
    return (BTlsLiqSenAlmHisDataTypeEnum)sensorNumber.getRange().get(ordinal, false); }

  /**
   * Get the static BTlsLiqSenAlmHisDataTypeEnum instance for the given tag/label.
   */
  public static BTlsLiqSenAlmHisDataTypeEnum make(String tag) {
    // Tags are the field names such as dateTimeOccurred.
    return (BTlsLiqSenAlmHisDataTypeEnum) sensorNumber.getRange().get(tag); }

  // Enum constructor
  private BTlsLiqSenAlmHisDataTypeEnum(int ordinal) { super(ordinal); }

}
