// Stand-in for the framework's push button: pressing it runs its command (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BButton extends BWidget
{
  public BButton() { this((Command)null); }
  public BButton(Command command) { this.command = command; }

  public Command getCommand() { return command; }
  public String getText() { return command == null ? "" : command.getLabel(); }
  public boolean isEnabled() { return super.isEnabled() && (command == null || command.isEnabled()); }
  public void setEnabled(boolean b) { super.setEnabled(b); if (command != null) command.setEnabled(b); }
  public String describe() { return "[" + getText() + "]"; }

  private final Command command;

  public static final Type TYPE = Sys.loadType(BButton.class);
  public Type getType() { return TYPE; }
}
