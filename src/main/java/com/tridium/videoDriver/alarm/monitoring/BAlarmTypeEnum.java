package com.tridium.videoDriver.alarm.monitoring;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Which alarms a console monitor watches. DEFAULT is all alarms, but the monitor's property starts
 * at video alarms.
 */
public final class BAlarmTypeEnum extends BFrozenEnum
{
  public static final BAlarmTypeEnum allAlarms = new BAlarmTypeEnum(0);
  public static final BAlarmTypeEnum videoAlarms = new BAlarmTypeEnum(1);

  public static BAlarmTypeEnum make(int ordinal) { return (BAlarmTypeEnum)allAlarms.getRange().get(ordinal, false); }
  public static BAlarmTypeEnum make(String tag) { return (BAlarmTypeEnum)allAlarms.getRange().get(tag); }

  public static final BAlarmTypeEnum DEFAULT = allAlarms;

  private BAlarmTypeEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmTypeEnum.class);
}
