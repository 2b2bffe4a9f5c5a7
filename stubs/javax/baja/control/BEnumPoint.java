// Stand-in for the framework's enum point (javax.baja.control).
package javax.baja.control;

import javax.baja.status.*;
import javax.baja.sys.*;

public class BEnumPoint extends BDiscretePoint
{
  public static final Property out = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusEnum(), null);
  public BStatusEnum getOut() { return (BStatusEnum)get(out); }
  public Property getOutProperty() { return out; }
  public BEnum getEnum() { return getOut().getValue(); }

  public static final Type TYPE = Sys.loadType(BEnumPoint.class);
  public Type getType() { return TYPE; }
}
