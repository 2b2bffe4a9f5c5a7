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
  public static final Property in1 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in2 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in3 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in4 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in5 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in6 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in7 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in8 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in9 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in10 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in11 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in12 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in13 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in14 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in15 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in16 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property fallback = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);

  /** The priority array: out takes the first input (in1 highest) that is not null, else fallback. */
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (!isRunning() || !(p.getName().startsWith("in") || p == fallback)) return;
    for (int i = 1; i <= 17; i++)
    {
      BValue v = get(i == 17 ? "fallback" : "in" + i);
      if (v instanceof BNumber) { set(out, new BStatusNumeric(((BNumber)v).getDouble()), null); return; }
      if (v instanceof BStatusNumeric && !((BStatusNumeric)v).getStatus().isNull()) { set(out, new BStatusNumeric(((BStatusNumeric)v).getValue()), null); return; }
    }
  }

  public static final Type TYPE = Sys.loadType(BNumericWritable.class);
  public Type getType() { return TYPE; }
}
