// Stand-in for the framework's text editor base (javax.baja.ui.text): its topics are those its kinds
// fire; a widget showing a text, editable or not.
package javax.baja.ui.text;

import javax.baja.sys.Topic;
import javax.baja.ui.BTextField;

public class BTextEditor extends javax.baja.ui.BLabel
{
  public static final Topic textModified = BTextField.textModified;
  /**
   * The editable flag is ignored here, unlike the framework's editor, which honours it.
   */
  public BTextEditor(String text, boolean editable) { super(text); }
}
