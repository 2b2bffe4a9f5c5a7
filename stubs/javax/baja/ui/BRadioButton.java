// Stand-in for the framework's radio button: a toggle button shown as a round check (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BRadioButton extends BToggleButton
{
  public BRadioButton() {}
  public BRadioButton(ToggleCommand command, boolean showLabel, boolean showIcon) { super(command, showLabel, showIcon); }
  public static final Type TYPE = Sys.loadType(BRadioButton.class);
  public Type getType() { return TYPE; }
}
