// Stand-in for the framework's interval trigger mode: fires every interval; the time range of the
// day and the days of the week it names are kept, not applied (javax.baja.control.trigger).
package javax.baja.control.trigger;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BIntervalTriggerMode extends BTriggerMode
{
  public static final Property interval = newProperty(0, BRelTime.MINUTE, null);
  public static final Property range = newProperty(0, false, null);
  public static final Property rangeStart = newProperty(0, javax.baja.sys.BTime.DEFAULT, null);
  public static final Property rangeEnd = newProperty(0, javax.baja.sys.BTime.DEFAULT, null);
  public static final Property daysOfWeek = newProperty(0, javax.baja.util.BDaysOfWeekBits.DEFAULT, null);
  public BRelTime getInterval() { return (BRelTime)get(interval); }
  public void setInterval(BRelTime v) { set(interval, v, null); }

  public static BIntervalTriggerMode make(BRelTime i) { BIntervalTriggerMode m = new BIntervalTriggerMode(); m.setInterval(i); return m; }
  public static BIntervalTriggerMode make(boolean isRange, javax.baja.sys.BTime start, javax.baja.sys.BTime end, BRelTime i, javax.baja.util.BDaysOfWeekBits days)
  {
    BIntervalTriggerMode m = make(i);
    m.setBoolean(range, isRange, null);
    m.set(rangeStart, start, null);
    m.set(rangeEnd, end, null);
    m.set(daysOfWeek, days, null);
    return m;
  }

  public BAbsTime getNextTrigger(BAbsTime last) { return last.add(getInterval()); }

  public static final Type TYPE = Sys.loadType(BIntervalTriggerMode.class);
  public Type getType() { return TYPE; }
}
