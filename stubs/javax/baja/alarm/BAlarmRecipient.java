// Stand-in for the framework's alarm recipient: the alarm service routes it the records of the alarm classes it subscribes (its alarmClasses, comma separated) (javax.baja.alarm).
package javax.baja.alarm;

import java.util.Arrays;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAlarmRecipient extends BComponent
{
  public static final Property alarmClasses = newProperty(0, "defaultAlarmClass", null);
  public String getAlarmClasses() { return getString(alarmClasses); }
  public void setAlarmClasses(String v) { setString(alarmClasses, v, null); }

  public static final Action routeAlarm = newAction(0, new BAlarmRecord(), null);
  public void routeAlarm(BAlarmRecord record) { invoke(routeAlarm, record, null); }
  public void doRouteAlarm(BAlarmRecord record) { if (accept(record)) handleAlarm(record); }

  /** Does this recipient take the alarm (no time ranges or transition filters here: every one). */
  public boolean accept(BAlarmRecord record) { return true; }

  /** What the recipient does with a routed record. */
  public abstract void handleAlarm(BAlarmRecord record);

  public String[] getSubscribedAlarmClasses() { return Arrays.stream(getAlarmClasses().split(",")).map(String::trim).filter(s -> !s.isEmpty()).toArray(String[]::new); }
  /** No escalation here. */
  public String[] getSubscribedEscalatedAlarmClasses(int level) { return new String[0]; }
  public static final Type TYPE = Sys.loadType(BAlarmRecipient.class);
  public Type getType() { return TYPE; }
}
