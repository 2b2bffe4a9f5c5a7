// Stand-in for the framework's weekly schedule component: its facets and a day schedule for each
// day of the week, Sunday first (javax.baja.schedule).
package javax.baja.schedule;

import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWeeklySchedule extends BAbstractSchedule
{
  public static final Property facets = newProperty(0, BFacets.NULL, null);
  public BFacets getFacets() { return (BFacets)get(facets); }
  public static final Property sunday = newProperty(0, new BDaySchedule(), null);
  public static final Property monday = newProperty(0, new BDaySchedule(), null);
  public static final Property tuesday = newProperty(0, new BDaySchedule(), null);
  public static final Property wednesday = newProperty(0, new BDaySchedule(), null);
  public static final Property thursday = newProperty(0, new BDaySchedule(), null);
  public static final Property friday = newProperty(0, new BDaySchedule(), null);
  public static final Property saturday = newProperty(0, new BDaySchedule(), null);
  private static final Property[] DAYS = { sunday, monday, tuesday, wednesday, thursday, friday, saturday };

  /** The day schedule of a day of the week, 0 Sunday to 6 Saturday. */
  public BDaySchedule getDay(int dayOfWeek) { return (BDaySchedule)get(DAYS[dayOfWeek]); }

  public static final Type TYPE = Sys.loadType(BWeeklySchedule.class);
  public Type getType() { return TYPE; }
}
