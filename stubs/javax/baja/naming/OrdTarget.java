// Stand-in for the framework's result of resolving an ord (javax.baja.naming).
package javax.baja.naming;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;

public class OrdTarget
{
  public OrdTarget(BOrd ord, BObject obj) { this.ord = ord; this.obj = obj; }

  public BObject get() { return obj; }
  /** The ord's view query (view:id), or null. */
  public ViewQuery getViewQuery()
  {
    for (OrdQuery q : ord.parse()) if (q.getScheme().equals("view")) return new ViewQuery(q.getBody());
    return null;
  }
  public BOrd getOrd() { return ord; }
  /** The ord without its view query. */
  public BOrd getOrdWithoutViewQuery() { return BOrd.make(ord.toString().replaceFirst("\\|view:.*$", "")); }
  public BComponent getComponent() { return obj instanceof BComponent ? (BComponent)obj : null; }
  public Context getContext() { return null; }
  public boolean canRead() { return true; }
  public boolean canWrite() { return true; }
  public boolean canInvoke() { return true; }

  private final BOrd ord;
  private final BObject obj;
}
