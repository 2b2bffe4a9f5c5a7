// Stand-in for the framework's alarm state of an alarm extension (javax.baja.alarm.ext).
package javax.baja.alarm.ext;

import javax.baja.sys.*;

public final class BAlarmState extends BFrozenEnum
{
  public static final BAlarmState normal = new BAlarmState(0);
  public static final BAlarmState offnormal = new BAlarmState(1);
  public static final BAlarmState fault = new BAlarmState(2);
  public static final BAlarmState highLimit = new BAlarmState(3);
  public static final BAlarmState lowLimit = new BAlarmState(4);
  public boolean isOffnormal() { return this == offnormal || this == highLimit || this == lowLimit; }
  public boolean isInAlarm() { return this != normal; }
  private BAlarmState(int o) { super(o); }
  public static final BAlarmState DEFAULT = normal;
  public static final Type TYPE = Sys.loadType(BAlarmState.class);
  public Type getType() { return TYPE; }
}
