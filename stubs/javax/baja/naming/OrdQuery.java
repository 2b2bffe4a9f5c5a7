// Stand-in for the framework's single "scheme:body" part of an ord (javax.baja.naming).
package javax.baja.naming;

/**
 * This is a class here; in the framework, OrdQuery is an interface.
 */
public class OrdQuery
{
  public OrdQuery(String q)
  {
    int c = q.indexOf(':');
    scheme = c < 0 ? q : q.substring(0, c);
    body = c < 0 ? "" : q.substring(c + 1);
  }

  public String getScheme() { return scheme; }
  public String getBody() { return body; }
  public String toString() { return scheme + ":" + body; }

  private final String scheme, body;
}
