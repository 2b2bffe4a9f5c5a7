// Stand-in for the framework's time schedule: a start and finish time of day (finish 00:00 is the
// day's end) and the value in effect between them (javax.baja.schedule).
package javax.baja.schedule;

import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTimeSchedule extends BComponent
{
  public static final Property start = newProperty(0, BTime.DEFAULT, null);
  public BTime getStart() { return (BTime)get(start); }
  public static final Property finish = newProperty(0, BTime.DEFAULT, null);
  public BTime getFinish() { return (BTime)get(finish); }
  public static final Property effectiveValue = newProperty(0, BString.make(""), null);
  public String getEffectiveValue() { return get(effectiveValue).toString(); }

  public static final Type TYPE = Sys.loadType(BTimeSchedule.class);
  public Type getType() { return TYPE; }
}
