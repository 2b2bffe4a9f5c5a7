// Stand-in for the framework's toggle button: pressing toggles its command (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BToggleButton extends BButton
{
  public static final javax.baja.sys.Property selected = newProperty(0, false, null);
  public BToggleButton() {}
  public BToggleButton(ToggleCommand command) { super(command); }
  public BToggleButton(Command command) { super(command); }
  /**
   * showLabel and showIcon are ignored here; the framework hides the label or icon when false.
   */
  public BToggleButton(ToggleCommand command, boolean showLabel, boolean showIcon) { super(command); }
  public BToggleButton(String text) { super(text); }
  public BToggleButton(String text, boolean selected) { super(text); setSelected(selected); }
  public BToggleButton(javax.baja.gx.BImage image, String text) { super(image, text); }
  public BToggleButton(javax.baja.gx.BImage image, String text, boolean selected) { super(image, text); setSelected(selected); }

  public boolean isSelected() { return getCommand() instanceof ToggleCommand ? ((ToggleCommand)getCommand()).isSelected() : getBoolean(selected); }
  public boolean getSelected() { return isSelected(); }
  /** A press without a command toggles the state and fires actionPerformed (to the bindings first). */
  public void doInvokeAction(CommandEvent event)
  {
    if (getCommand() == null) { setSelected(!isSelected()); fire(actionPerformed, null, null); }
    super.doInvokeAction(event);
  }
  public void setSelected(boolean selected) { setBoolean(BToggleButton.selected, selected, null); if (getCommand() instanceof ToggleCommand) ((ToggleCommand)getCommand()).setSelectedState(selected); }
  public String describe() { return super.describe() + (isSelected() ? " (selected)" : ""); }


  public static final Type TYPE = Sys.loadType(BToggleButton.class);
  public Type getType() { return TYPE; }
}
