// Stand-in for the framework's text editing controller (javax.baja.ui.text): it decides whether typed text is taken.
package javax.baja.ui.text;

public class TextController
{
  /** Whether the text, as typed, is taken into the field. */
  public boolean accepts(String text) { return true; }
  /** The widget the controller edits (focus requests are kept, nothing is drawn). */
  public javax.baja.ui.BWidget getEditor() { return editor; }
  private final javax.baja.ui.BWidget editor = new javax.baja.ui.BNullWidget();
}
