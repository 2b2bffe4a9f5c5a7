// Stand-in for the framework's writable numeric point (javax.baja.control): its set action commands out and writes it through the proxy.
package javax.baja.control;

import javax.baja.status.*;
import javax.baja.sys.*;

public class BNumericWritable extends BControlPoint implements BIWritablePoint
{
  public static final Property out = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusNumeric(), null);
  public BStatusNumeric getOut() { return (BStatusNumeric)get(out); }
  public Property getOutProperty() { return out; }
  public static final Action set = newAction(0, BDouble.make(0), null);
  public void doSet(BValue v, Context cx) { command(v, cx); }
  public static final Type TYPE = Sys.loadType(BNumericWritable.class);
  public Type getType() { return TYPE; }
}
