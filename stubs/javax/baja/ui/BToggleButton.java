// Stand-in for the framework's toggle button: pressing toggles its command (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BToggleButton extends BButton
{
  public BToggleButton() {}
  public BToggleButton(ToggleCommand command) { super(command); }
  public BToggleButton(Command command) { super(command); }
  public BToggleButton(ToggleCommand command, boolean showLabel, boolean showIcon) { super(command); }
  public BToggleButton(String text) { super(text); }
  public BToggleButton(String text, boolean selected) { super(text); this.selected = selected; }
  public BToggleButton(javax.baja.gx.BImage image, String text) { super(image, text); }
  public BToggleButton(javax.baja.gx.BImage image, String text, boolean selected) { super(image, text); this.selected = selected; }

  public boolean isSelected() { return getCommand() instanceof ToggleCommand ? ((ToggleCommand)getCommand()).isSelected() : selected; }
  public void setSelected(boolean selected) { this.selected = selected; if (getCommand() instanceof ToggleCommand) ((ToggleCommand)getCommand()).setSelectedState(selected); }
  public String describe() { return super.describe() + (isSelected() ? " (selected)" : ""); }

  private boolean selected;

  public static final Type TYPE = Sys.loadType(BToggleButton.class);
  public Type getType() { return TYPE; }
}
