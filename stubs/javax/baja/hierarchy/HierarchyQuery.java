// Stand-in for the framework's hierarchy ord query ("hierarchy:/a/b"): its scheme and the names
// along its path; a path without a leading slash is relative (javax.baja.hierarchy).
package javax.baja.hierarchy;

import javax.baja.naming.OrdQuery;

public class HierarchyQuery extends OrdQuery
{
  public HierarchyQuery(String scheme, String path) { super(scheme + ":" + path); }
  public HierarchyQuery(OrdQuery q) { super(q.toString()); }

  public boolean isRelative() { return !getBody().startsWith("/"); }
  public String[] getNames()
  {
    String b = isRelative() ? getBody() : getBody().substring(1);
    return b.isEmpty() ? new String[0] : b.split("/");
  }
}
