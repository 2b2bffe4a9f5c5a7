// Stand-in for the framework's hierarchy service: holds the station's hierarchy definitions
// (javax.baja.hierarchy).
package javax.baja.hierarchy;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHierarchyService extends BAbstractService
{
  public Type[] getServiceTypes() { return new Type[] { TYPE }; }

  public static final Type TYPE = Sys.loadType(BHierarchyService.class);
  public Type getType() { return TYPE; }
}
