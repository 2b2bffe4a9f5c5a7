// Stand-in for the framework's boolean point (javax.baja.control).
package javax.baja.control;

import javax.baja.status.*;
import javax.baja.sys.*;

public class BBooleanPoint extends BDiscretePoint
{
  public static final Property out = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusBoolean(), null);
  public BStatusBoolean getOut() { return (BStatusBoolean)get(out); }
  public Property getOutProperty() { return out; }

  public static final Type TYPE = Sys.loadType(BBooleanPoint.class);
  public Type getType() { return TYPE; }
}
