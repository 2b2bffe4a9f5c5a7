package com.tridium.tls.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTlsPriAlmHisDataTypeEnum is a Baja enum with all of the various
 * column data types for TLS Alarm History report
 */
public final class BTlsPriAlmHisDataTypeEnum extends BFrozenEnum {

  /**
   * Seven alarm history columns at 0 to 6; the retrieval time comes first and the occurrence time
   * last.
   */
  public static final int DATE_TIME_RETRIEVED = 0;
  public static final int ALARM_WARNING_CATEGORY = 1;
  public static final int SENSOR_CATEGORY = 2;
  public static final int ALARM_TYPE = 3;
  public static final int TANK_SENSOR_NUMBER = 4;
  public static final int ALARM_STATE = 5;
  public static final int DATE_TIME_OCCURRED = 6;

  /**
   * Each instance is built from its own constant so ordinal and name stay paired; append new
   * columns at ordinal 7.
   */
  public static final BTlsPriAlmHisDataTypeEnum dateTimeRetrieved = new BTlsPriAlmHisDataTypeEnum(DATE_TIME_RETRIEVED);
  public static final BTlsPriAlmHisDataTypeEnum alarmWarningCategory = new BTlsPriAlmHisDataTypeEnum(ALARM_WARNING_CATEGORY);
  public static final BTlsPriAlmHisDataTypeEnum sensorCategory = new BTlsPriAlmHisDataTypeEnum(SENSOR_CATEGORY);
  public static final BTlsPriAlmHisDataTypeEnum alarmType = new BTlsPriAlmHisDataTypeEnum(ALARM_TYPE);
  public static final BTlsPriAlmHisDataTypeEnum tankSensorNumber = new BTlsPriAlmHisDataTypeEnum(TANK_SENSOR_NUMBER);
  public static final BTlsPriAlmHisDataTypeEnum alarmState = new BTlsPriAlmHisDataTypeEnum(ALARM_STATE);
  public static final BTlsPriAlmHisDataTypeEnum dateTimeOccurred = new BTlsPriAlmHisDataTypeEnum(DATE_TIME_OCCURRED);

  /**
   * Get the static Type for this Object.
   */
  public Type getType() { return TYPE; }
  /**
   * Created after the instances so the range holds all seven.
   */
  public final static Type TYPE = Sys.loadType(BTlsPriAlmHisDataTypeEnum.class);

  /**
   * Get the static BTlsPriAlmHisDataTypeEnum instance for the given ordinal value.
   */
  public static BTlsPriAlmHisDataTypeEnum make(int ordinal) {
    // dateTimeRetrieved, ordinal 0, is the handle for the shared range; false skips the ordinal
    // check.
    return (BTlsPriAlmHisDataTypeEnum)dateTimeRetrieved.getRange().get(ordinal, false); }

  /**
   * Get the static BTlsPriAlmHisDataTypeEnum instance for the given tag/label.
   */
  public static BTlsPriAlmHisDataTypeEnum make(String tag) {
    // The tag is the field name, for example tankSensorNumber.
    return (BTlsPriAlmHisDataTypeEnum) dateTimeRetrieved.getRange().get(tag); }

  // Enum constructor
  private BTlsPriAlmHisDataTypeEnum(int ordinal) { super(ordinal); }
}
