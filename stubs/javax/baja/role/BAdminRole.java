// Stand-in for the framework's administrator role, granted everything (javax.baja.role).
package javax.baja.role;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAdminRole extends BRole
{
  public static final Type TYPE = Sys.loadType(BAdminRole.class);
  public Type getType() { return TYPE; }
}
