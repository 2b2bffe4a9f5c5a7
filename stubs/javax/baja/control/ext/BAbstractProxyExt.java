// Stand-in for the framework's base of a control point's proxy extension (javax.baja.control.ext).
package javax.baja.control.ext;

import javax.baja.sys.*;

public abstract class BAbstractProxyExt extends BComponent
{
  public static final Type TYPE = Sys.loadType(BAbstractProxyExt.class);
  public Type getType() { return TYPE; }
}
