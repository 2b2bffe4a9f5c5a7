// Stand-in for the framework's weekly schedule component (javax.baja.schedule).
package javax.baja.schedule;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWeeklySchedule extends BAbstractSchedule
{
  public static final Type TYPE = Sys.loadType(BWeeklySchedule.class);
  public Type getType() { return TYPE; }
}
