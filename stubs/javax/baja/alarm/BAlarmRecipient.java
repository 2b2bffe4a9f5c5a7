// Stand-in for the framework's alarm recipient (javax.baja.alarm): an alarm class routes each
// alarm to its recipients through their routeAlarm action; a recipient accepts every alarm here
// (no time ranges or transition filters) and handles it.
package javax.baja.alarm;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAlarmRecipient extends BComponent
{
  public static final Action routeAlarm = newAction(0, new BAlarmRecord(), null);
  public void routeAlarm(BAlarmRecord r) { invoke(routeAlarm, r, null); }
  public void doRouteAlarm(BAlarmRecord r) { if (accept(r)) handleAlarm(r); }

  /** Does this recipient take the alarm. */
  public boolean accept(BAlarmRecord r) { return true; }

  public abstract void handleAlarm(BAlarmRecord r);

  public static final Type TYPE = Sys.loadType(BAlarmRecipient.class);
  public Type getType() { return TYPE; }
}
