// Stand-in for the framework's text renderer (javax.baja.ui.text): it shows the text as it is.
package javax.baja.ui.text;

public class TextRenderer
{
  public String render(String text) { return text; }
}
