/*
 * Stand-in for the framework's XML toolkit (javax.baja.xml): a text node, written from the
 * callers in this tree.
 */
package javax.baja.xml;

public class XText extends XContent
{
  public XText(String text)
  {
    this.text = text;
  }

  public String string()
  {
    return text;
  }

  @Override
  void write(XWriter out, int indent)
  {
    out.safe(text, false);
  }

  private final String text;
}
