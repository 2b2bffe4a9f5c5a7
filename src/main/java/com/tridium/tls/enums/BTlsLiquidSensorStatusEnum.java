/*
 * Ten liquid sensor statuses, from normal through several alarm and warning states, built as a
 * Baja frozen enum. The digit after S in each name equals the ordinal, and each ordinal has one
 * static instance. The make methods map an ordinal or a tag back to that instance through the enum
 * range.
 */
package com.tridium.tls.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTlsLiquidSensorStatusEnum defines the liquid sensor status states S0 through S9.
 */
public final class BTlsLiquidSensorStatusEnum extends BFrozenEnum {

	/**
	 * Ordinals 0 to 9 match the S-number in each name, so make(4) gives S4_sensorShortAlarm.
	 */
	public static final int S0_NORMAL = 0;
  	public static final int S1_SENSOR_SETUP_DATA_WARNING = 1;
  	public static final int S2_SENSOR_FUEL_ALARM = 2;
  	public static final int S3_SENSOR_OUT_ALARM = 3;
  	public static final int S4_SENSOR_SHORT_ALARM = 4;
  	public static final int S5_SENSOR_WATER_ALARM = 5;
  	public static final int S6_SENSOR_WATER_OUT_ALARM = 6;
  	public static final int S7_SENSOR_HIGH_LIQUID_ALARM = 7;
  	public static final int S8_SENSOR_LIQUIDWARNING_ALARM = 8;
  	public static final int S9_SENSOR_LIQUID_WARNING = 9;

  	public static final BTlsLiquidSensorStatusEnum S0_normal = new BTlsLiquidSensorStatusEnum(S0_NORMAL);
  	public static final BTlsLiquidSensorStatusEnum S1_sensorSetupDataWarning = new BTlsLiquidSensorStatusEnum(S1_SENSOR_SETUP_DATA_WARNING);
  	public static final BTlsLiquidSensorStatusEnum S2_sensorFuelAlarm = new BTlsLiquidSensorStatusEnum(S2_SENSOR_FUEL_ALARM);
  	public static final BTlsLiquidSensorStatusEnum S3_sensorOutAlarm = new BTlsLiquidSensorStatusEnum(S3_SENSOR_OUT_ALARM);
  	public static final BTlsLiquidSensorStatusEnum S4_sensorShortAlarm = new BTlsLiquidSensorStatusEnum(S4_SENSOR_SHORT_ALARM);
  	public static final BTlsLiquidSensorStatusEnum S5_sensorWaterAlarm = new BTlsLiquidSensorStatusEnum(S5_SENSOR_WATER_ALARM);
  	public static final BTlsLiquidSensorStatusEnum S6_sensorWaterOutAlarm = new BTlsLiquidSensorStatusEnum(S6_SENSOR_WATER_OUT_ALARM);
  	public static final BTlsLiquidSensorStatusEnum S7_sensorHighLiquidAlarm = new BTlsLiquidSensorStatusEnum(S7_SENSOR_HIGH_LIQUID_ALARM);
  	public static final BTlsLiquidSensorStatusEnum S8_sensorLiquidwarningAlarm = new BTlsLiquidSensorStatusEnum(S8_SENSOR_LIQUIDWARNING_ALARM);
  	public static final BTlsLiquidSensorStatusEnum S9_sensorLiquidWarning = new BTlsLiquidSensorStatusEnum(S9_SENSOR_LIQUID_WARNING);
  	
  	/**
   * Get the static Type for this Object.
   */
  public Type getType() { return TYPE; }
  public final static Type TYPE = Sys.loadType(BTlsLiquidSensorStatusEnum.class);

  /**
   * Get the static BTlsLiquidSensorStatusEnum instance for the given ordinal value.
   */
  public static BTlsLiquidSensorStatusEnum make(int ordinal)
  {
    // S0_normal serves only as the handle to the shared range; every instance returns the same
    // one.
    return (BTlsLiquidSensorStatusEnum)S0_normal.getRange().get(ordinal, false);
  }

  /**
   * Get the static BTlsLiquidSensorStatusEnum instance for the given tag/label.
   */
  public static BTlsLiquidSensorStatusEnum make(String tag)
  {
    // Looks up by tag, so the result follows the names in the range rather than the S-numbers.
    return (BTlsLiquidSensorStatusEnum) S0_normal.getRange().get(tag);
  }

  // Enum constructor
  private BTlsLiquidSensorStatusEnum(int ordinal)
  {
    // Passes the ordinal up to BFrozenEnum for ordinal lookups. Because the constructor is
    // private, only the static fields above can call it.
    super(ordinal);
  }
}
