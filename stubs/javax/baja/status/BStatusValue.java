// Stand-in for the framework's status value: a value with its status, the out slot of a control
// point (javax.baja.status).
package javax.baja.status;

import javax.baja.sys.*;

public abstract class BStatusValue extends BStruct
{
  public static final Property status = newProperty(0, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }
  public void setStatus(int bits) { setStatus(BStatus.make(bits)); }

  /** The value property of the subclass. */
  public abstract Property getValueProperty();
  public BValue getValueValue() { return get(getValueProperty()); }
  public void setValueValue(BValue v) { set(getValueProperty(), v, null); }

  public void setStatusInAlarm(boolean on) { setStatus(BStatus.makeAlarm(getStatus(), on)); }
  public void setStatusFault(boolean on) { setStatus(BStatus.makeFault(getStatus(), on)); }
  /** The value as text, in the point's facets. */
  public String valueToString(BFacets facets) { BValue v = getValueValue(); return v instanceof BSimple ? ((BSimple)v).toString(facets == null ? null : new BasicContext(null, facets)) : String.valueOf(v); }
  /**
   * The context is ignored here; the framework formats the value with it.
   */
  public String toString(Context cx) { return getValueValue() + " {" + getStatus() + "}"; }
  public String toString() { return toString(null); }

  public static final Type TYPE = Sys.loadType(BStatusValue.class);
  public Type getType() { return TYPE; }
}
