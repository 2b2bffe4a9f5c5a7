// Stand-in for the framework's alarm record of a platform service: an alarm record (fault or normal).
package com.tridium.platform.alarm;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPlatformServiceAlarmRecord extends BAlarmRecord
{
  public static final Type TYPE = Sys.loadType(BPlatformServiceAlarmRecord.class);
  public Type getType() { return TYPE; }
}
