// Stand-in for the framework's input event with modifier keys (javax.baja.ui.event).
package javax.baja.ui.event;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BInputEvent extends BWidgetEvent
{
  public static final int SHIFT_MASK = 1, CTRL_MASK = 2, META_MASK = 4, ALT_MASK = 8, BUTTON1_MASK = 16, BUTTON2_MASK = 32, BUTTON3_MASK = 64;
  public BInputEvent() {}
  public BInputEvent(int id, BWidget source, int modifiers) { super(id, source); this.modifiers = modifiers; }
  public int getModifiers() { return modifiers; }
  public boolean isShiftDown() { return (modifiers & SHIFT_MASK) != 0; }
  public boolean isControlDown() { return (modifiers & CTRL_MASK) != 0; }
  public boolean isAltDown() { return (modifiers & ALT_MASK) != 0; }
  public boolean isButton1Down() { return (modifiers & BUTTON1_MASK) != 0; }
  public boolean isButton3Down() { return (modifiers & BUTTON3_MASK) != 0; }
  public boolean isPopupTrigger() { return isButton3Down(); }
  private int modifiers;
  public static final Type TYPE = Sys.loadType(BInputEvent.class);
  public Type getType() { return TYPE; }
}
