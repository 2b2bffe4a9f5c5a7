// Stand-in for the framework's key event (javax.baja.ui.event).
package javax.baja.ui.event;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BKeyEvent extends BInputEvent
{
  public static final int KEY_PRESSED = 1, KEY_RELEASED = 2;
  public static final int VK_UP = 38, VK_DOWN = 40, VK_ENTER = 10;
  public BKeyEvent() {}
  public BKeyEvent(int id, BWidget source, int modifiers, int keyCode) { super(id, source, modifiers); this.keyCode = keyCode; }
  public BKeyEvent(int id, BWidget source, int modifiers, int keyCode, char keyChar) { this(id, source, modifiers, keyCode); this.keyChar = keyChar; }
  public int getKeyCode() { return keyCode; }
  public char getKeyChar() { return keyChar; }
  private char keyChar;
  private int keyCode;
  public static final Type TYPE = Sys.loadType(BKeyEvent.class);
  public Type getType() { return TYPE; }
}
