// Stand-in for the framework's password renderer (javax.baja.ui.text): it shows one * per character.
package javax.baja.ui.text;

public class PasswordRenderer extends TextRenderer
{
  public String render(String text) { return "*".repeat(text.length()); }
}
