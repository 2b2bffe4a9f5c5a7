// Stand-in for the framework's interval trigger mode: fires every interval (javax.baja.control.trigger).
package javax.baja.control.trigger;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BIntervalTriggerMode extends BTriggerMode
{
  public static final Property interval = newProperty(0, BRelTime.MINUTE, null);
  public BRelTime getInterval() { return (BRelTime)get(interval); }
  public void setInterval(BRelTime v) { set(interval, v, null); }

  public static BIntervalTriggerMode make(BRelTime i) { BIntervalTriggerMode m = new BIntervalTriggerMode(); m.setInterval(i); return m; }

  public BAbsTime getNextTrigger(BAbsTime last) { return last.add(getInterval()); }

  public static final Type TYPE = Sys.loadType(BIntervalTriggerMode.class);
  public Type getType() { return TYPE; }
}
