// Stand-in for the framework's schedule base component (javax.baja.schedule).
package javax.baja.schedule;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractSchedule extends BComponent
{
  public static final Type TYPE = Sys.loadType(BAbstractSchedule.class);
}
