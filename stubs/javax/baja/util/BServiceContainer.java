// Stand-in for the framework's container of station services (the station's "Services") (javax.baja.util).
package javax.baja.util;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BServiceContainer extends BFolder
{
  public static final Type TYPE = Sys.loadType(BServiceContainer.class);
  public Type getType() { return TYPE; }
}
