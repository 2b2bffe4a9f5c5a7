// Stand-in for the framework's binding of a widget to a target: the target its binder handed it (fw 303), else its ord resolved; topics the widget fires go to it first (javax.baja.ui).
package javax.baja.ui;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BBinding extends BComponent
{
  public static final Property ord = newProperty(0, BOrd.NULL, null);
  public BOrd getOrd() { return (BOrd)get(ord); }
  public void setOrd(BOrd v) { set(ord, v, null); }

  /** The widget this binding is on. */
  public BWidget getWidget() { return getParent() instanceof BWidget ? (BWidget)getParent() : null; }

  /** The bound object: the handed target, else the ord resolved in the station; UnboundException when neither is there. */
  public BObject get()
  {
    if (target != null) return target.get();
    if (getOrd().isNull()) throw new UnboundException("No target bound");
    try { return getOrd().get(Sys.getStation()); }
    catch (RuntimeException e) { throw new UnboundException(e.getMessage()); }
  }
  /** The bound target: the handed one, else the ord resolved in the station. */
  public OrdTarget getTarget()
  {
    if (target != null) return target;
    if (getOrd().isNull()) throw new UnboundException("No target bound");
    return getOrd().resolve(Sys.getStation());
  }
  public boolean isBound() { return target != null || !getOrd().isNull(); }

  /** 303 hands the binding its target. */
  public Object fw(int x, Object a, Object b, Object c, Object d)
  {
    if (x == 303) target = (OrdTarget)a;
    return null;
  }

  /** A binding that names its target by ord is bound once it starts. */
  public void started() { if (!getOrd().isNull()) targetChanged(); }
  public void stopped() {}

  /** The target changed (the binder handed a new one). */
  public void targetChanged() {}
  /** A topic the widget fired: true when the binding took it. */
  public boolean firedOnWidget(Topic topic, BValue event, Context cx) { return false; }
  /** Degrades the widget while the target is unbound. */
  public void applyDegradeBehavior() {}

  private OrdTarget target;
  public static final Type TYPE = Sys.loadType(BBinding.class);
  public Type getType() { return TYPE; }
}
