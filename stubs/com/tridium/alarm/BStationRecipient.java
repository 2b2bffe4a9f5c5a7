// Stand-in for the framework's station recipient: sends routed records to another station; here it keeps the last one it sent (its uuid and alarm data) (com.tridium.alarm).
package com.tridium.alarm;

import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStationRecipient extends BAlarmRecipient
{
  public static final Property lastSent = newProperty(0, "", null);
  public static final Property sentCount = newProperty(0, 0, null);

  public synchronized void handleAlarm(BAlarmRecord record)
  {
    setString(lastSent, record.getUuid() + " " + record.getAlarmData(), null);
    setInt(sentCount, getInt(sentCount) + 1, null);
  }
  public static final Type TYPE = Sys.loadType(BStationRecipient.class);
  public Type getType() { return TYPE; }
}
