// Stand-in for the framework's virtual gateway (javax.baja.virtual): the root of a driver's virtual components.
package javax.baja.virtual;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BVirtualGateway extends BComponent
{
  public static final Type TYPE = Sys.loadType(BVirtualGateway.class);
  public Type getType() { return TYPE; }
}
