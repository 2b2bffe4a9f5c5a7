// Stand-in for the framework's boolean change-of-state algorithm (javax.baja.alarm.ext.offnormal):
// a boolean point at its alarm value is offnormal, else normal, each after its time delay (the
// delay's timer runs from the first check asking for the change; a later check completes it).
package javax.baja.alarm.ext.offnormal;

import javax.baja.alarm.ext.BAlarmState;
import javax.baja.alarm.ext.BOffnormalAlgorithm;
import javax.baja.control.BBooleanPoint;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.*;

public class BBooleanChangeOfStateAlgorithm extends BOffnormalAlgorithm
{
  public static final Property alarmValue = newProperty(0, true, null);
  public boolean getAlarmValue() { return getBoolean(alarmValue); }
  public void setAlarmValue(boolean v) { setBoolean(alarmValue, v, null); }

  public boolean isGrandparentLegal(BComponent point) { return point instanceof BBooleanPoint; }

  public BAlarmState checkAlarmState(BStatusValue out, long toAlarmDelay, long toNormalDelay)
  {
    BAlarmState want = ((BStatusBoolean)out).getValue() == getAlarmValue() ? BAlarmState.offnormal : BAlarmState.normal;
    if (getParentExt().getAlarmState() == want) { timerStart = -1; return null; }
    long delay = want == BAlarmState.offnormal ? toAlarmDelay : toNormalDelay;
    if (delay > 0 && timerStart < 0) { timerStart = Clock.ticks(); timerDelay = delay; }
    if (delay > 0 && !isTimerExpired()) return null;
    timerStart = -1;
    return want;
  }

  /** Whether the delay's timer has run out; there is no timer when no change is pending. */
  protected boolean isTimerExpired()
  {
    if (timerStart < 0) throw new IllegalStateException("no timer");
    return Clock.ticks() - timerStart >= timerDelay;
  }

  private long timerStart = -1, timerDelay;
  public static final Type TYPE = Sys.loadType(BBooleanChangeOfStateAlgorithm.class);
  public Type getType() { return TYPE; }
}
