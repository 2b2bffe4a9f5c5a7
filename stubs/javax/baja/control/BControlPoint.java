// Stand-in for the framework's control point: an out status value with facets, and a proxy
// extension that reads it from a device (javax.baja.control). There is no subscription here: a
// running point counts as subscribed.
package javax.baja.control;

import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatusValue;
import javax.baja.sys.*;

public abstract class BControlPoint extends BComponent
{
  public static final Property facets = newProperty(0, BFacets.NULL, null);
  /** The name of the point's proxy extension (the child "proxyExt"), for property paths; not a frozen slot here. */
  public static final Property proxyExt = ProxyExtName.proxyExt;
  private static final class ProxyExtName { static final Property proxyExt = BComplex.newProperty(0, BString.make(""), null); }
  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }

  public abstract Property getOutProperty();
  public BStatusValue getOutStatusValue() { return (BStatusValue)get(getOutProperty()); }
  public BStatusValue getStatusValue() { return getOutStatusValue(); }

  public BProxyExt getProxyExt()
  {
    BProxyExt[] x = getChildren(BProxyExt.class);
    return x.length == 0 ? null : x[0];
  }

  /** Replaces the point's proxy extension (child "proxyExt"). */
  public void setProxyExt(BProxyExt v) { if (get("proxyExt") != null) set("proxyExt", v); else add("proxyExt", v); }

  public boolean isWritablePoint() { return this instanceof BIWritablePoint; }
  public boolean isSubscribed() { return isRunning(); }
  /** Extensions ask this when their need of a subscription changes: a running point is subscribed here. */
  public void checkExtensionsRequireSubscription() {}

  /** A writable point's commanded value: out takes it and the proxy writes it to the device. */
  protected void command(BValue value, Context cx)
  {
    BStatusValue out = (BStatusValue)getOutStatusValue().newCopy();
    out.setValueValue(value);
    set(getOutProperty(), out, cx);
    BProxyExt px = getProxyExt();
    if (px != null && px.isRunning()) try { px.write(cx); } catch (Exception e) { px.writeFail(String.valueOf(e)); }
  }

  public static final Type TYPE = Sys.loadType(BControlPoint.class);
  public Type getType() { return TYPE; }
}
