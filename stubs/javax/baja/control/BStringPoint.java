// Stand-in for the framework's string point (javax.baja.control).
package javax.baja.control;

import javax.baja.status.*;
import javax.baja.sys.*;

public class BStringPoint extends BControlPoint
{
  public static final Property out = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusString(), null);
  public BStatusString getOut() { return (BStatusString)get(out); }
  public Property getOutProperty() { return out; }

  public static final Type TYPE = Sys.loadType(BStringPoint.class);
  public Type getType() { return TYPE; }
}
