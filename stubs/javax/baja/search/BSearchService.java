// Stand-in for the framework's station search service (javax.baja.search): the service the search
// widgets (JavaScript, not in this tree) send their searches to. Here only what the workbench asks
// of it: whether it is operational (running, enabled and not in fault).
package javax.baja.search;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSearchService extends BAbstractService
{
  public boolean isOperational() { return isRunning() && getEnabled() && !getStatus().isFault(); }

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }

  public static final Type TYPE = Sys.loadType(BSearchService.class);
  public Type getType() { return TYPE; }
}
