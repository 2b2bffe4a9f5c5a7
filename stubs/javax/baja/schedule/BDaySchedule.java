// Stand-in for the framework's day schedule: the time schedules (its children) of one day (javax.baja.schedule).
package javax.baja.schedule;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDaySchedule extends BComponent
{
  public BTimeSchedule[] getTimesInOrder()
  {
    BTimeSchedule[] t = getChildren(BTimeSchedule.class);
    java.util.Arrays.sort(t, java.util.Comparator.comparing(s -> s.getStart().encodeToString()));
    return t;
  }

  public static final Type TYPE = Sys.loadType(BDaySchedule.class);
  public Type getType() { return TYPE; }
}
