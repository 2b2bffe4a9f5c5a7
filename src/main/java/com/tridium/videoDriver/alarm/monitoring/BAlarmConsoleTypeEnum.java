package com.tridium.videoDriver.alarm.monitoring;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The console a monitored alarm opens: ordinal 1 the video alarm console. */
public final class BAlarmConsoleTypeEnum extends BFrozenEnum
{
  public static final BAlarmConsoleTypeEnum alarmConsole = new BAlarmConsoleTypeEnum(0);
  public static final BAlarmConsoleTypeEnum videoAlarmConsole = new BAlarmConsoleTypeEnum(1);

  /**
   * DEFAULT is the plain console, while the recipient monitor's alarmConsoleType starts at the
   * video console.
   */
  public static final BAlarmConsoleTypeEnum DEFAULT = alarmConsole;

  private BAlarmConsoleTypeEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmConsoleTypeEnum.class);
}
