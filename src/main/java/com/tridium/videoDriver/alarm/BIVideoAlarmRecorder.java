package com.tridium.videoDriver.alarm;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A camera that records video when an alarm asks it to. */
public interface BIVideoAlarmRecorder extends BInterface
{
  /**
   * Receives the alarm record that asked for the recording.
   */
  void startRecordingAlarm(BAlarmRecord record);

  Type TYPE = Sys.loadType(BIVideoAlarmRecorder.class);
}
