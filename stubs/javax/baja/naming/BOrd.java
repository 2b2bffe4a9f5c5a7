// Stand-in for the framework's ord: a query path such as "station:|slot:/Services/X",
// "module://module/path", "service:module:Type" or "spy:/page" resolved against the running station; a "hierarchy:"
// query parses as the hierarchy module's query; against a remote station's fox session, a "bql:" query
// from the session's root runs through the bql scheme, any other ord the remote resolves (javax.baja.naming).
package javax.baja.naming;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOrd extends BSimple
{
  public static BOrd make(String s) { return s == null || s.isEmpty() || s.equals("null") ? NULL : new BOrd(s); }
  public static BOrd make(BOrd base, String child) { return base.isNull() ? make(child) : make(base + "|" + child); }
  public static BOrd make(BOrd base, BOrd child) { return make(base, child.toString()); }
  public static BOrd make(BOrd base, OrdQuery child) { return make(base, child.toString()); }
  private BOrd(String s) { this.s = s; }

  public boolean isNull() { return s.isEmpty(); }
  public OrdQuery[] parse()
  {
    String[] parts = s.split("\\|");
    OrdQuery[] q = new OrdQuery[parts.length];
    for (int i = 0; i < parts.length; i++)
      q[i] = parts[i].startsWith("hierarchy:") ? new javax.baja.hierarchy.HierarchyQuery(new OrdQuery(parts[i]))
        : parts[i].startsWith("file:") ? new javax.baja.file.FilePath(parts[i].substring(5))
        : parts[i].startsWith("view:") ? new ViewQuery(parts[i].substring(5)) : new OrdQuery(parts[i]);
    return q;
  }

  public BObject get() { return resolve(null).get(); }
  public BObject get(BObject base) { return resolve(base).get(); }
  public BObject get(BObject base, Context cx) { return resolve(base, cx).get(); }
  public OrdTarget resolve() { return resolve(null, null); }
  public OrdTarget resolve(BObject base) { return resolve(base, null); }

  /** Resolves query by query: station, slot, handle-free paths, module resources and spy pages. */
  public OrdTarget resolve(BObject base, Context cx)
  {
    if (base instanceof com.tridium.fox.sys.BFoxSession && ((com.tridium.fox.sys.BFoxSession)base).isRemote())
    {
      // A query from the session's root (no queries before it, or the session's nav ord) runs through the bql
      // scheme, as on any session; any other ord is resolved on the remote station whole.
      int at = s.startsWith("bql:") ? 0 : s.indexOf("|bql:") < 0 ? -1 : s.indexOf("|bql:") + 1;
      if (at == 0 || at > 0 && make(s.substring(0, at - 1)).equals(((com.tridium.fox.sys.BFoxSession)base).getNavOrd()))
        return new OrdTarget(this, OrdScheme.lookup("bql").resolve(base, s.substring(at + 4), cx));
      try { return new OrdTarget(this, ((com.tridium.fox.sys.BFoxSession)base).resolveRemote(this)); }
      catch (Exception e) { throw new UnresolvedException(s + ": " + e.getMessage()); }
    }
    BObject cur = base;
    for (OrdQuery q : parse())
    {
      String scheme = q.getScheme(), body = q.getBody();
      switch (scheme)
      {
        case "station": case "local": cur = Sys.getStation(); break;
        case "slot":
          BObject from = body.startsWith("/") ? Sys.getStation() : cur;
          if (from instanceof BComponent && !(from instanceof javax.baja.sys.BStation) && body.startsWith("/"))
            from = Sys.getStation();
          cur = SlotPath.resolve(from, body);
          break;
        case "service": cur = Sys.getService(Sys.getType(body)); break;
        case "view": break;
        case "h": cur = javax.baja.tag.TagQuery.handle(body); break;
        case "neql": cur = javax.baja.tag.TagQuery.neql(cur, body); break;
        case "spy": cur = javax.baja.spy.BSpy.forPage(body); break;
        case "module": case "file": cur = javax.baja.file.FilePath.resolveFile(scheme, body); break;
        default:
          OrdScheme custom = OrdScheme.lookup(scheme);
          if (custom == null) throw new UnresolvedException("Unknown ord scheme: " + scheme + " in " + s);
          cur = custom.resolve(cur, body, cx);
      }
      if (cur == null) throw new UnresolvedException(s);
    }
    OrdTarget target = new OrdTarget(this, cur);
    target.resolvedIn = cx;
    return target;
  }

  /** The session (to a remote station) the object was reached through: none here, objects are local. */
  /** The session a component came through: the workbench's own for the station's components. */
  public static BISession toSession(BObject obj) { return obj instanceof javax.baja.sys.BComponent ? javax.baja.workbench.BWbShell.get().getSession() : null; }

  /**
   * This stub returns the ord unchanged; the framework's relativizeToSession drops the host and
   * session queries in front of the path.
   */
  public BOrd relativizeToSession() { return this; }
  public BOrd normalize() { return this; }
  public String encodeToString() { return s; }
  public BObject decodeFromString(String str) { return make(str); }
  public boolean equals(Object o) { return o instanceof BOrd && ((BOrd)o).s.equals(s); }
  public int hashCode() { return s.hashCode(); }
  public String toString() { return s; }

  private final String s;
  public static final BOrd NULL = new BOrd("");
  public static final BOrd DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BOrd.class);
  public Type getType() { return TYPE; }
}
