// Stand-in for the framework's event service (its lexicon holds the station recipient's texts)
// (javax.baja.event).
package javax.baja.event;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEventService extends BAbstractService
{
  public Type[] getServiceTypes() { return new Type[] { TYPE }; }

  public static final Type TYPE = Sys.loadType(BEventService.class);
  public Type getType() { return TYPE; }
}
