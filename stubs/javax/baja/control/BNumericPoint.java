// Stand-in for the framework's numeric point (javax.baja.control).
package javax.baja.control;

import javax.baja.status.*;
import javax.baja.sys.*;

public class BNumericPoint extends BControlPoint
{
  public static final Property out = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusNumeric(), null);
  public BStatusNumeric getOut() { return (BStatusNumeric)get(out); }
  public Property getOutProperty() { return out; }

  public static final Type TYPE = Sys.loadType(BNumericPoint.class);
  public Type getType() { return TYPE; }
}
