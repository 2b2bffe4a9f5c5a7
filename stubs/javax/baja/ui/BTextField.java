// Stand-in for the framework's one-line text field: entering text sets it and fires textModified (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BTextField extends BWidget
{
  public static final Topic textModified = newTopic(0);
  public static final Topic actionPerformed = newTopic(0);

  public BTextField() { this("", 20, true); }
  public BTextField(String text) { this(text, 20, true); }
  public BTextField(String text, int visibleColumns) { this(text, visibleColumns, true); }
  /**
   * Ignored here; the framework's field sizes its width by it.
   */
  public void setVisibleColumns(int n) {}
  public BTextField(String text, int visibleColumns, boolean editable)
  {
    this.text = text;
    this.editable = editable;
  }

  public String getText() { return text; }
  public void setText(String text) { this.text = text; }
  public boolean isEditable() { return editable; }
  public void setEditable(boolean editable) { this.editable = editable; }
  public String describe() { return "\"" + renderer.render(text) + "\"" + (editable ? "" : " (read-only)"); }
  public void setController(javax.baja.ui.text.TextController controller) { this.controller = controller; }
  public javax.baja.ui.text.TextController getController() { return controller; }
  /** The selected text: nothing is drawn here, so selecting all only marks it. */
  public javax.baja.ui.text.TextSelection getSelection() { return selection; }
  private final javax.baja.ui.text.TextSelection selection = new javax.baja.ui.text.TextSelection();
  public void setRenderer(javax.baja.ui.text.TextRenderer renderer) { this.renderer = renderer; }
  public void setAllowCopying(boolean allow) {}

  public void enterText(String t)
  {
    if (!editable || !isEnabled()) throw new IllegalStateException("Text field is read-only");
    if (!controller.accepts(t)) throw new IllegalArgumentException("Text \"" + t + "\" not taken by " + controller.getClass().getName());
    setText(t);
    fire(textModified, null, null);
    fireWidgetActionPerformed();
  }

  private String text;
  private boolean editable;
  private javax.baja.ui.text.TextController controller = new javax.baja.ui.text.TextController();
  private javax.baja.ui.text.TextRenderer renderer = new javax.baja.ui.text.TextRenderer();

  public static final Type TYPE = Sys.loadType(BTextField.class);
  public Type getType() { return TYPE; }
}
