// Stand-in for the framework's writable string point (javax.baja.control): its set action commands out and writes it through the proxy.
package javax.baja.control;

import javax.baja.status.*;
import javax.baja.sys.*;

public class BStringWritable extends BControlPoint implements BIWritablePoint
{
  public static final Property out = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusString(), null);
  public BStatusString getOut() { return (BStatusString)get(out); }
  public Property getOutProperty() { return out; }
  public static final Action set = newAction(0, BString.make(""), null);
  public void doSet(BValue v, Context cx) { command(v, cx); }
  public static final Type TYPE = Sys.loadType(BStringWritable.class);
  public Type getType() { return TYPE; }
}
