// Stand-in for the framework's calendar schedule, which weekly schedules may refer to (javax.baja.schedule).
package javax.baja.schedule;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCalendarSchedule extends BAbstractSchedule
{
  public static final Type TYPE = Sys.loadType(BCalendarSchedule.class);
  public Type getType() { return TYPE; }
}
