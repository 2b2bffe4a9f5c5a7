/*
 * Stand-in for the framework's XML toolkit (javax.baja.xml): a namespace, a prefix bound to a
 * URI, written from the callers in this tree.
 */
package javax.baja.xml;

public class XNs
{
  public XNs(String prefix, String uri)
  {
    this.prefix = prefix == null ? "" : prefix;
    this.uri = uri;
  }

  public String prefix()
  {
    return prefix;
  }

  public String uri()
  {
    return uri;
  }

  private final String prefix;
  private final String uri;
}
