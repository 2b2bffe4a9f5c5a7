// Stand-in for the framework's discrete control point, the base of boolean and enum points (javax.baja.control).
package javax.baja.control;

import javax.baja.sys.*;

public abstract class BDiscretePoint extends BControlPoint
{
  public static final Type TYPE = Sys.loadType(BDiscretePoint.class);
  public Type getType() { return TYPE; }
}
