// Stand-in for the framework's view query ("view:id?params"): the view (agent id) to show the
// target with (javax.baja.naming).
package javax.baja.naming;

public class ViewQuery extends OrdQuery
{
  public ViewQuery(String body) { super("view:" + body); }

  /** The query parameter's value (after '?', '&'-separated name=value pairs), or def. */
  public String getParameter(String name, String def)
  {
    String b = getBody();
    int q = b.indexOf('?');
    if (q >= 0)
      for (String pair : b.substring(q + 1).split("[&;]"))
      {
        int eq = pair.indexOf('=');
        if ((eq < 0 ? pair : pair.substring(0, eq)).equals(name)) return eq < 0 ? "" : pair.substring(eq + 1);
      }
    return def;
  }
  public String getParameter(String name) { return getParameter(name, null); }
  /** The query's parameters in order. */
  public java.util.Map<String, String> getParameters()
  {
    java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
    String b = getBody();
    int q = b.indexOf('?');
    if (q >= 0)
      for (String pair : b.substring(q + 1).split("[&;]"))
        if (!pair.isEmpty()) { int eq = pair.indexOf('='); out.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1)); }
    return out;
  }

  public String getViewId() { String b = getBody(); int q = b.indexOf('?'); String id = q < 0 ? b : b.substring(0, q); return id.isEmpty() ? null : id; }
}
