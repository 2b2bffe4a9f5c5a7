// Stand-in for the framework's user role: a component under the role service (javax.baja.role).
package javax.baja.role;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BRole extends BComponent
{
  public static final Type TYPE = Sys.loadType(BRole.class);
  public Type getType() { return TYPE; }
}
