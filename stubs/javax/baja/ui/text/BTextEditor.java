// Stand-in for the framework's text editor base (javax.baja.ui.text): its topics are those its kinds fire.
package javax.baja.ui.text;

import javax.baja.sys.Topic;
import javax.baja.ui.BTextField;

public final class BTextEditor
{
  public static final Topic textModified = BTextField.textModified;
  private BTextEditor() {}
}
