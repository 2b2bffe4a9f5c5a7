/*
 * Column kinds for a TLS inventory reconciliation row, built as a Baja frozen enum of thirteen
 * values. The int constants give the ordinals, and each has exactly one static instance. make(int)
 * and make(String) look instances up in the range the frozen enum builds from these fields.
 * Because the constructor is private, only these fields create objects, so callers can compare
 * values with ==.
 */
package com.tridium.tls.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTlsInvRecRowDataTypeEnum is a Baja enum with all of the various
 * column data types for TLS Inventory Reconciliation rows
 */
public final class BTlsInvRecRowDataTypeEnum extends BFrozenEnum {

  /**
   * Ordinals are contiguous from 0 to 12, and they are also the values a switch on the int
   * constants sees. Keep each one equal to the ordinal of its instance below.
   */
  public static final int PRODUCT_NUMBER = 0;
  public static final int NUMBER_TANKS = 1;
  public static final int TANKS = 2;
  public static final int OPENNING_TIME = 3;
  public static final int CLOSING_TIME = 4;
  public static final int INV_AT_PREV_CLOSE = 5;
  public static final int SUM_TOT_ADJ_DEL = 6;
  public static final int SUM_TOT_METERED_SALES = 7;
  public static final int MAN_ADJ_FOR_PER = 8;
  public static final int CALC_INV_CUR_PER = 9;
  public static final int PROBE_MEAS_INV_CUR_PER = 10;
  public static final int WATER_LEV_CUR_PER = 11;
  public static final int PROBE_CALC_INV_VAR = 12;

  public static final BTlsInvRecRowDataTypeEnum productNumber = new BTlsInvRecRowDataTypeEnum(PRODUCT_NUMBER);
  public static final BTlsInvRecRowDataTypeEnum numberTanks = new BTlsInvRecRowDataTypeEnum(NUMBER_TANKS);
  public static final BTlsInvRecRowDataTypeEnum tanks = new BTlsInvRecRowDataTypeEnum(TANKS);
  public static final BTlsInvRecRowDataTypeEnum openningTime = new BTlsInvRecRowDataTypeEnum(OPENNING_TIME);
  public static final BTlsInvRecRowDataTypeEnum closingTime = new BTlsInvRecRowDataTypeEnum(CLOSING_TIME);
  public static final BTlsInvRecRowDataTypeEnum invAtPrevClose = new BTlsInvRecRowDataTypeEnum(INV_AT_PREV_CLOSE);
  public static final BTlsInvRecRowDataTypeEnum sumTotAdjDel = new BTlsInvRecRowDataTypeEnum(SUM_TOT_ADJ_DEL);
  public static final BTlsInvRecRowDataTypeEnum sumTotMeteredSales = new BTlsInvRecRowDataTypeEnum(SUM_TOT_METERED_SALES);
  public static final BTlsInvRecRowDataTypeEnum manAdjForPer = new BTlsInvRecRowDataTypeEnum(MAN_ADJ_FOR_PER);
  public static final BTlsInvRecRowDataTypeEnum calcInvCurPer = new BTlsInvRecRowDataTypeEnum(CALC_INV_CUR_PER);
  public static final BTlsInvRecRowDataTypeEnum probeMeasInvCurPer = new BTlsInvRecRowDataTypeEnum(PROBE_MEAS_INV_CUR_PER);
  public static final BTlsInvRecRowDataTypeEnum waterLevCurPer = new BTlsInvRecRowDataTypeEnum(WATER_LEV_CUR_PER);
  public static final BTlsInvRecRowDataTypeEnum probeCalcInvVar = new BTlsInvRecRowDataTypeEnum(PROBE_CALC_INV_VAR);

  /**
   * Get the static Type for this Object.
   */
  public Type getType() { return TYPE; }
  public final static Type TYPE = Sys.loadType(BTlsInvRecRowDataTypeEnum.class);

  /**
   * Get the static BTlsInvRecRowDataTypeEnum instance for the given ordinal value.
   */
  public static BTlsInvRecRowDataTypeEnum make(int ordinal) {
    // Looked up through productNumber, the ordinal-0 instance, though any instance yields the same
    // range. Example: make(12) returns probeCalcInvVar, the last value.
    return (BTlsInvRecRowDataTypeEnum)productNumber.getRange().get(ordinal, false); }

  /**
   * Get the static BTlsInvRecRowDataTypeEnum instance for the given tag/label.
   */
  public static BTlsInvRecRowDataTypeEnum make(String tag) {
    // Resolves by tag rather than by ordinal, so the result depends on the tag names in the range,
    // not on the int constants.
    return (BTlsInvRecRowDataTypeEnum) productNumber.getRange().get(tag); }

  // Enum constructor
  private BTlsInvRecRowDataTypeEnum(int ordinal) { super(ordinal); }
}
