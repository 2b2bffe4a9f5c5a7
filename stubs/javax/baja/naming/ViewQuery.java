// Stand-in for the framework's view query ("view:id?params"): the view (agent id) to show the
// target with (javax.baja.naming).
package javax.baja.naming;

public class ViewQuery extends OrdQuery
{
  public ViewQuery(String body) { super("view:" + body); }

  public String getViewId() { String b = getBody(); int q = b.indexOf('?'); String id = q < 0 ? b : b.substring(0, q); return id.isEmpty() ? null : id; }
}
