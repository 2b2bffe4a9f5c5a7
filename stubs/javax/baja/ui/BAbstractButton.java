// Stand-in for the framework's base of buttons: a label that is pressed; its style (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public abstract class BAbstractButton extends BLabel
{
  /** Fired when the button is pressed. */
  public static final Topic actionPerformed = newTopic(0);

  public javax.baja.ui.enums.BButtonStyle getButtonStyle() { return javax.baja.ui.enums.BButtonStyle.normal; }

  public static final Type TYPE = Sys.loadType(BAbstractButton.class);
  public Type getType() { return TYPE; }
}
