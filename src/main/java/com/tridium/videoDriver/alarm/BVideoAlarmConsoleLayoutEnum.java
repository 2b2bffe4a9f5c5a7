package com.tridium.videoDriver.alarm;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Layouts of the video alarm console: the alarm table, instructions, live video and playback,
 * alone or combined. DEFAULT is the table alone.
 */
public final class BVideoAlarmConsoleLayoutEnum extends BFrozenEnum
{
  public static final BVideoAlarmConsoleLayoutEnum table = new BVideoAlarmConsoleLayoutEnum(0);
  public static final BVideoAlarmConsoleLayoutEnum tableInstructions = new BVideoAlarmConsoleLayoutEnum(1);
  public static final BVideoAlarmConsoleLayoutEnum tableLive = new BVideoAlarmConsoleLayoutEnum(2);
  public static final BVideoAlarmConsoleLayoutEnum tablePlayback = new BVideoAlarmConsoleLayoutEnum(3);
  /**
   * The console options start at this layout, not at DEFAULT.
   */
  public static final BVideoAlarmConsoleLayoutEnum tableLivePlayback = new BVideoAlarmConsoleLayoutEnum(4);
  public static final BVideoAlarmConsoleLayoutEnum tableInstructionsLivePlayback = new BVideoAlarmConsoleLayoutEnum(5);
  public static final BVideoAlarmConsoleLayoutEnum live = new BVideoAlarmConsoleLayoutEnum(6);
  public static final BVideoAlarmConsoleLayoutEnum playback = new BVideoAlarmConsoleLayoutEnum(7);
  public static final BVideoAlarmConsoleLayoutEnum liveBesidePlayback = new BVideoAlarmConsoleLayoutEnum(8);
  public static final BVideoAlarmConsoleLayoutEnum liveAbovePlayback = new BVideoAlarmConsoleLayoutEnum(9);

  public static BVideoAlarmConsoleLayoutEnum make(int ordinal) { return (BVideoAlarmConsoleLayoutEnum)table.getRange().get(ordinal, false); }
  public static BVideoAlarmConsoleLayoutEnum make(String tag) { return (BVideoAlarmConsoleLayoutEnum)table.getRange().get(tag); }

  public static final BVideoAlarmConsoleLayoutEnum DEFAULT = table;

  private BVideoAlarmConsoleLayoutEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoAlarmConsoleLayoutEnum.class);
}
