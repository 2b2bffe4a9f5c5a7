package com.tridium.videoDriver.alarm;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A user's video alarm console options (a mix-in on the user): what a new, selected or acked
 * alarm does, and the console's layout.
 */
public class BVideoAlarmConsoleOptions extends BComponent
{
  /**
   * On unless switched off.
   */
  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  /**
   * New, selected and acked alarms each start at loadVideo, unlike the enum's DEFAULT of noAction.
   */
  public static final Property actionOnNewAlarm = newProperty(0, BVideoAlarmActionEnum.loadVideo, null);
  public BVideoAlarmActionEnum getActionOnNewAlarm() { return (BVideoAlarmActionEnum)get(actionOnNewAlarm); }
  public void setActionOnNewAlarm(BVideoAlarmActionEnum v) { set(actionOnNewAlarm, v, null); }

  public static final Property actionOnAlarmSelection = newProperty(0, BVideoAlarmActionEnum.loadVideo, null);
  public BVideoAlarmActionEnum getActionOnAlarmSelection() { return (BVideoAlarmActionEnum)get(actionOnAlarmSelection); }
  public void setActionOnAlarmSelection(BVideoAlarmActionEnum v) { set(actionOnAlarmSelection, v, null); }

  public static final Property actionOnAlarmAck = newProperty(0, BVideoAlarmActionEnum.loadVideo, null);
  public BVideoAlarmActionEnum getActionOnAlarmAck() { return (BVideoAlarmActionEnum)get(actionOnAlarmAck); }
  public void setActionOnAlarmAck(BVideoAlarmActionEnum v) { set(actionOnAlarmAck, v, null); }

  /**
   * Starts as table with live video and playback, not the enum's DEFAULT of table alone.
   */
  public static final Property layout = newProperty(0, BVideoAlarmConsoleLayoutEnum.tableLivePlayback, null);
  public BVideoAlarmConsoleLayoutEnum getLayout() { return (BVideoAlarmConsoleLayoutEnum)get(layout); }
  public void setLayout(BVideoAlarmConsoleLayoutEnum v) { set(layout, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoAlarmConsoleOptions.class);
}
