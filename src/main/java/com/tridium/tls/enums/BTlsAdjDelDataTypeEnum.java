/*
 * Fixed enum naming the fields of an adjusted delivery record by position, from the tank at 0 to
 * the end average temperature at 23. Each int constant gives a field's ordinal, and a matching
 * enum instance is built from it. make turns an int or a tag back into the shared instance. The
 * start and end readings follow the same layout: a height, then six numbered temperatures.
 */
package com.tridium.tls.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTlsAdjDelDataTypeEnum lists the fields of an adjusted delivery record.
 *
 **/

public final class BTlsAdjDelDataTypeEnum
  extends BFrozenEnum
{

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Enum Range Definition
  ////////////////////////////////////////////////////////////////

  public static final int TANK                      = 0;
  /**
   * Dates, then volumes, occupy ordinals 1 through 6, ahead of the height and temperature
   * readings.
   */
  public static final int START_DATE_TIME           = 1;
  public static final int END_DATE_TIME             = 2;
  public static final int START_VOLUME              = 3;
  public static final int END_VOLUME                = 4;
  public static final int ADJUSTED_DEL_VOLUME       = 5;
  public static final int ADJUSTED_TC_DEL_VOLUME    = 6;
  /**
   * Starting readings take ordinals 7 to 13: the height at 7, then temperatures 1 to 6 at 8 to 13,
   * so temperature n sits at ordinal 7 + n.
   */
  public static final int START_FUEL_HEIGHT         = 7;
  public static final int START_FUEL_TEMP_1         = 8;
  public static final int START_FUEL_TEMP_2         = 9;
  public static final int START_FUEL_TEMP_3         = 10;
  public static final int START_FUEL_TEMP_4         = 11;
  public static final int START_FUEL_TEMP_5         = 12;
  public static final int START_FUEL_TEMP_6         = 13;
  /**
   * Ending readings mirror the starting block seven places later: the height at 14 and temperature
   * n at 14 + n, for example END_FUEL_TEMP_3 at 17.
   */
  public static final int END_FUEL_HEIGHT           = 14;
  public static final int END_FUEL_TEMP_1           = 15;
  public static final int END_FUEL_TEMP_2           = 16;
  public static final int END_FUEL_TEMP_3           = 17;
  public static final int END_FUEL_TEMP_4           = 18;
  public static final int END_FUEL_TEMP_5           = 19;
  public static final int END_FUEL_TEMP_6           = 20;
  /**
   * This field is placed after both reading blocks, at 21, rather than with the volumes at 3 to 6.
   */
  public static final int TOT_DISPENSED_DUR_DEL     = 21;
  /**
   * The two average temperatures come last, at 22 and 23, separate from the six numbered
   * temperature slots of each block.
   */
  public static final int START_FUEL_TEMP_AVG       = 22;
  public static final int END_FUEL_TEMP_AVG         = 23;


  ////////////////////////////////////////////////////////////////
  // Property Constant Definitions
  ////////////////////////////////////////////////////////////////

  public static final BTlsAdjDelDataTypeEnum tank = new BTlsAdjDelDataTypeEnum(TANK);
  /**
   * Each instance uses the ordinal of its int constant, so the order here does not affect the
   * ordinals.
   */
  public static final BTlsAdjDelDataTypeEnum startDateTime = new BTlsAdjDelDataTypeEnum(START_DATE_TIME);
  public static final BTlsAdjDelDataTypeEnum endDateTime = new BTlsAdjDelDataTypeEnum(END_DATE_TIME);
  public static final BTlsAdjDelDataTypeEnum startVolume = new BTlsAdjDelDataTypeEnum(START_VOLUME);
  public static final BTlsAdjDelDataTypeEnum endVolume = new BTlsAdjDelDataTypeEnum(END_VOLUME);
  public static final BTlsAdjDelDataTypeEnum adjustedDelVolume = new BTlsAdjDelDataTypeEnum(ADJUSTED_DEL_VOLUME);
  public static final BTlsAdjDelDataTypeEnum adjustedTcDelVolume = new BTlsAdjDelDataTypeEnum(ADJUSTED_TC_DEL_VOLUME);
  public static final BTlsAdjDelDataTypeEnum startFuelHeight = new BTlsAdjDelDataTypeEnum(START_FUEL_HEIGHT);
  public static final BTlsAdjDelDataTypeEnum startFuelTemp1 = new BTlsAdjDelDataTypeEnum(START_FUEL_TEMP_1);
  public static final BTlsAdjDelDataTypeEnum startFuelTemp2 = new BTlsAdjDelDataTypeEnum(START_FUEL_TEMP_2);
  public static final BTlsAdjDelDataTypeEnum startFuelTemp3 = new BTlsAdjDelDataTypeEnum(START_FUEL_TEMP_3);
  public static final BTlsAdjDelDataTypeEnum startFuelTemp4 = new BTlsAdjDelDataTypeEnum(START_FUEL_TEMP_4);
  public static final BTlsAdjDelDataTypeEnum startFuelTemp5 = new BTlsAdjDelDataTypeEnum(START_FUEL_TEMP_5);
  public static final BTlsAdjDelDataTypeEnum startFuelTemp6 = new BTlsAdjDelDataTypeEnum(START_FUEL_TEMP_6);
  public static final BTlsAdjDelDataTypeEnum endFuelHeight = new BTlsAdjDelDataTypeEnum(END_FUEL_HEIGHT);
  public static final BTlsAdjDelDataTypeEnum endFuelTemp1 = new BTlsAdjDelDataTypeEnum(END_FUEL_TEMP_1);
  public static final BTlsAdjDelDataTypeEnum endFuelTemp2 = new BTlsAdjDelDataTypeEnum(END_FUEL_TEMP_2);
  public static final BTlsAdjDelDataTypeEnum endFuelTemp3 = new BTlsAdjDelDataTypeEnum(END_FUEL_TEMP_3);
  public static final BTlsAdjDelDataTypeEnum endFuelTemp4 = new BTlsAdjDelDataTypeEnum(END_FUEL_TEMP_4);
  public static final BTlsAdjDelDataTypeEnum endFuelTemp5 = new BTlsAdjDelDataTypeEnum(END_FUEL_TEMP_5);
  public static final BTlsAdjDelDataTypeEnum endFuelTemp6 = new BTlsAdjDelDataTypeEnum(END_FUEL_TEMP_6);
  public static final BTlsAdjDelDataTypeEnum totDispensedDurDel = new BTlsAdjDelDataTypeEnum(TOT_DISPENSED_DUR_DEL);
  public static final BTlsAdjDelDataTypeEnum startFuelTempAvg = new BTlsAdjDelDataTypeEnum(START_FUEL_TEMP_AVG);
  public static final BTlsAdjDelDataTypeEnum endFuelTempAvg = new BTlsAdjDelDataTypeEnum(END_FUEL_TEMP_AVG);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTlsAdjDelDataTypeEnum.class);

  ////////////////////////////////////////////////////////////////
  // Factory
  ////////////////////////////////////////////////////////////////

  public static BTlsAdjDelDataTypeEnum make(int ordinal)
  {
    // tank, the ordinal-0 instance, only gives access to the range; make(14) returns endFuelHeight
    // and make(22) returns startFuelTempAvg.
    return (BTlsAdjDelDataTypeEnum) tank.getRange().get(ordinal, false);
  }

  public static BTlsAdjDelDataTypeEnum make(String tag)
  {
    // Looks an instance up by tag in the same range, matching make(int) for the same field.
    return (BTlsAdjDelDataTypeEnum) tank.getRange().get(tag);
  }

  /**
   * Private, so the 24 constants above are the only instances of this enum.
   */
  private BTlsAdjDelDataTypeEnum(int ordinal)
  {
    super(ordinal);
  }

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
