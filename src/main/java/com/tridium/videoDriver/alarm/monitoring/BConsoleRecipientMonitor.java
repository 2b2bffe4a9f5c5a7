package com.tridium.videoDriver.alarm.monitoring;

import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.videoDriver.enums.BVideoEventTypesEnum;

/**
 * A user's console alarm monitor (a mix-in on the user): the alarms it watches (all or video
 * alarms, in which transitions and ack state), the console that shows them and the last alarm
 * it signalled.
 */
public class BConsoleRecipientMonitor extends BMonitor
{
  /**
   * Starts at video alarms, unlike the enum's DEFAULT.
   */
  public static final Property alarmTypeToMonitor = newProperty(0, BAlarmTypeEnum.videoAlarms, null);
  public BAlarmTypeEnum getAlarmTypeToMonitor() { return (BAlarmTypeEnum)get(alarmTypeToMonitor); }
  public void setAlarmTypeToMonitor(BAlarmTypeEnum v) { set(alarmTypeToMonitor, v, null); }

  /**
   * Every transition is watched by default, but only while the alarm is unacked.
   */
  public static final Property alarmState = newProperty(0, BAlarmTransitionBits.ALL, null);
  public BAlarmTransitionBits getAlarmState() { return (BAlarmTransitionBits)get(alarmState); }
  public void setAlarmState(BAlarmTransitionBits v) { set(alarmState, v, null); }

  public static final Property ackState = newProperty(0, BAckState.unacked, null);
  public BAckState getAckState() { return (BAckState)get(ackState); }
  public void setAckState(BAckState v) { set(ackState, v, null); }

  public static final Property alarmConsoleType = newProperty(0, BAlarmConsoleTypeEnum.videoAlarmConsole, null);
  /**
   * Has a getter only; it is changed through the property itself.
   */
  public BAlarmConsoleTypeEnum getAlarmConsoleType() { return (BAlarmConsoleTypeEnum)get(alarmConsoleType); }

  public static final Property lastValueSignaled = newProperty(0, new BAlarmRecord(), null);
  /**
   * Null when the slot holds anything but an alarm record. Before any signal it holds an empty
   * record, not null.
   */
  public BAlarmRecord getLastAlarmRecord() { BValue v = get(lastValueSignaled); return v instanceof BAlarmRecord ? (BAlarmRecord)v : null; }

  /** True where the video driver module is installed, as it is wherever this class loads. */
  public static boolean videoDriverAvailable() { return Sys.getRegistry().getType("videoDriver:VideoAlarmConsoleOptions") != null; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConsoleRecipientMonitor.class);
}
