// Stand-in for the framework's result of resolving an ord (javax.baja.naming).
package javax.baja.naming;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;

public class OrdTarget
{
  public OrdTarget(BOrd ord, BObject obj) { this.ord = ord; this.obj = obj; }
  /** A target reached from a base target (its ord the base's). */
  public OrdTarget(OrdTarget base, BObject obj) { this(base.getOrd(), obj); this.base = base; }
  /** The target this one was reached from, or null. */
  public OrdTarget getBaseOrdTarget() { return base; }
  private OrdTarget base;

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
  public OrdQuery[] getOrdQueries() { return ord.parse(); }
  /** The slot a "slot:" path ends at, when it names a slot rather than a component. */
  public javax.baja.sys.Slot getSlotInComponent()
  {
    OrdQuery[] q = ord.parse();
    String body = q.length == 0 ? "" : q[q.length - 1].getBody();
    int i = body.lastIndexOf('/');
    BObject parent = i <= 0 ? obj : BOrd.make("slot:" + body.substring(0, i)).get(javax.baja.sys.Sys.getStation());
    return parent instanceof javax.baja.sys.BComplex ? ((javax.baja.sys.BComplex)parent).getSlot(body.substring(i + 1)) : null;
  }
  public BComponent getComponent() { return obj instanceof BComponent ? (BComponent)obj : null; }
  /**
   * Always null in this stub; the framework's OrdTarget answers the context the ord was resolved
   * with.
   */
  public Context getContext() { return null; }
  /** The permissions on the target of the user of the session it came through (the user service's user of that name), all where there is none. */
  public javax.baja.security.BPermissions getPermissionsForTarget()
  {
    BISession s = BOrd.toSession(obj);
    BComponent[] users = s instanceof com.tridium.fox.sys.BFoxSession && javax.baja.sys.Sys.getStation() != null ? javax.baja.sys.Sys.getServices(javax.baja.user.BUserService.TYPE) : new BComponent[0];
    javax.baja.user.BUser user = users.length == 0 ? null : ((javax.baja.user.BUserService)users[0]).getUser(((com.tridium.fox.sys.BFoxSession)s).getUsername());
    return user == null || !(obj instanceof javax.baja.security.BIProtected) ? javax.baja.security.BPermissions.all : user.getPermissionsFor((javax.baja.security.BIProtected)obj);
  }
  /**
   * Always true in this stub; the framework's OrdTarget checks the user's read permission on the
   * target.
   */
  public boolean canRead() { return true; }
  /** Resolved as a user, the target may be written (invoked) when the user holds operator write (invoke) on its component. */
  public boolean canWrite() { return allowed(javax.baja.security.BPermissions.OPERATOR_WRITE); }
  private boolean allowed(int permission)
  {
    javax.baja.sys.BComplex c = obj instanceof BComponent ? (BComponent)obj : null;
    javax.baja.sys.Slot slot = c == null && resolvedIn != null && resolvedIn.getUser() != null ? getSlotInComponent() : null;
    BObject parent = slot == null ? null : BOrd.make(ord.toString().substring(0, ord.toString().lastIndexOf('/'))).get(javax.baja.sys.Sys.getStation());
    if (parent instanceof javax.baja.sys.BComplex) c = (javax.baja.sys.BComplex)parent;
    if (c == null || resolvedIn == null || resolvedIn.getUser() == null) return true;
    return resolvedIn.getUser().getPermissions().and(c.getPermissions(resolvedIn)).has(permission);
  }
  Context resolvedIn;
  public boolean canInvoke() { return allowed(javax.baja.security.BPermissions.OPERATOR_INVOKE); }

  private final BOrd ord;
  private final BObject obj;
}
