// Stand-in for the framework's alarm times of one transition kind (javax.baja.alarm.ext): last
// alarm, ack and normal times and the count.
package javax.baja.alarm.ext;

import javax.baja.sys.*;

public class BAlarmTimestamps extends BStruct
{
  public static final Property alarmTime = newProperty(0, BAbsTime.NULL, null);
  public static final Property ackTime = newProperty(0, BAbsTime.NULL, null);
  public static final Property normalTime = newProperty(0, BAbsTime.NULL, null);
  public static final Property count = newProperty(0, 0, null);
  public BAbsTime getAlarmTime() { return (BAbsTime)get(alarmTime); }
  public void setAlarmTime(BAbsTime v) { set(alarmTime, v, null); }
  public BAbsTime getAckTime() { return (BAbsTime)get(ackTime); }
  public void setAckTime(BAbsTime v) { set(ackTime, v, null); }
  public BAbsTime getNormalTime() { return (BAbsTime)get(normalTime); }
  public void setNormalTime(BAbsTime v) { set(normalTime, v, null); }
  public int getCount() { return getInt(count); }
  public void setCount(int v) { setInt(count, v, null); }
  public static final Type TYPE = Sys.loadType(BAlarmTimestamps.class);
  public Type getType() { return TYPE; }
}
