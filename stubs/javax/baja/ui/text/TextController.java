// Stand-in for the framework's text editing controller (javax.baja.ui.text): it decides whether typed text is taken.
package javax.baja.ui.text;

public class TextController
{
  /** Whether the text, as typed, is taken into the field. */
  public boolean accepts(String text) { return true; }
}
