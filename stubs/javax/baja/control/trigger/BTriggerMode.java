// Stand-in for the framework's trigger mode: when a time trigger fires next (javax.baja.control.trigger).
package javax.baja.control.trigger;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BTriggerMode extends BStruct
{
  /** The next time to fire after the given one, or null for never. */
  public abstract BAbsTime getNextTrigger(BAbsTime last);

  public static final Type TYPE = Sys.loadType(BTriggerMode.class);
}
