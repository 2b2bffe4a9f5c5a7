// Stand-in for the framework's role service: holds the station's roles (javax.baja.role).
package javax.baja.role;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BRoleService extends BAbstractService
{
  public Type[] getServiceTypes() { return new Type[] { TYPE }; }

  public static final Type TYPE = Sys.loadType(BRoleService.class);
  public Type getType() { return TYPE; }
}
