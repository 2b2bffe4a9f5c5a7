// Stand-in for the framework's manual trigger mode: fires only when fired by hand (javax.baja.control.trigger).
package javax.baja.control.trigger;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BManualTriggerMode extends BTriggerMode
{
  public BAbsTime getNextTrigger(BAbsTime last) { return null; }

  public static final BManualTriggerMode DEFAULT = new BManualTriggerMode();
  public static final Type TYPE = Sys.loadType(BManualTriggerMode.class);
  public Type getType() { return TYPE; }
}
