// Stand-in for the framework's push button: pressing it runs its command (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BButton extends BAbstractButton
{
  public BButton() { this((Command)null); }
  public BButton(Command command) { this.command = command; }
  /**
   * Both flags are ignored here. The framework's button hides its label or its icon when the
   * matching flag is false.
   */
  public BButton(Command command, boolean showLabel, boolean showIcon) { this(command); }
  public BButton(String text) { this((Command)null); this.text = text; }
  public BButton(javax.baja.gx.BImage image) { this((Command)null); this.image = image; }
  public BButton(javax.baja.gx.BImage image, String text) { this(text); this.image = image; }
  public BButton(String text, boolean selected) { this(text); }
  public BButton(javax.baja.gx.BImage image, String text, boolean selected) { this(image, text); }

  /** A press: the command runs (with the event). */
  public void doInvokeAction(CommandEvent event)
  {
    fireWidgetActionPerformed();
    if (command == null) return;
    try { command.doInvoke(event); }
    catch (RuntimeException e) { throw e; }
    catch (Exception e) { throw new javax.baja.sys.BajaRuntimeException(e); }
  }
  public void invokeAction() { doInvokeAction(new CommandEvent(this)); }
  public javax.baja.gx.BImage getImage() { return image == null ? super.getImage() : image; }
  public void setImage(javax.baja.gx.BImage image) { this.image = image; }
  public void setText(String text) { this.text = text; }
  public boolean getEnabled() { return isEnabled(); }
  public boolean isPressed() { return pressed; }
  public void setPressed(boolean pressed) { this.pressed = pressed; }
  public javax.baja.ui.enums.BButtonStyle getButtonStyle() { return style; }
  public void setButtonStyle(javax.baja.ui.enums.BButtonStyle style) { this.style = style; }
  private String text;
  private javax.baja.gx.BImage image;
  private boolean pressed;
  private javax.baja.ui.enums.BButtonStyle style = javax.baja.ui.enums.BButtonStyle.normal;

  public Command getCommand() { return command; }
  /**
   * Ignored here. The framework's button uses the flag to decide whether keyboard focus can reach
   * it.
   */
  public void setFocusTraversable(boolean b) {}
  public String getText() { return command == null ? (text == null ? super.getText() : text) : command.getLabel(); }
  public boolean isEnabled() { return super.isEnabled() && (command == null || command.isEnabled()); }
  public void setEnabled(boolean b) { super.setEnabled(b); if (command != null) command.setEnabled(b); }
  public String describe() { return "[" + getText() + "]"; }

  private final Command command;

  public static final Type TYPE = Sys.loadType(BButton.class);
  public Type getType() { return TYPE; }
}
