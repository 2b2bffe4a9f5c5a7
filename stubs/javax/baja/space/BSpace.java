// Stand-in for the framework's space: a tree of objects reached through one ord scheme (javax.baja.space).
package javax.baja.space;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BSpace extends BObject
{
  public static final Type TYPE = Sys.loadType(BSpace.class);
}
