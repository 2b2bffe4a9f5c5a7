// Stand-in for the framework's mouse event: position, modifiers, clicks (javax.baja.ui.event).
package javax.baja.ui.event;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BMouseEvent extends BInputEvent
{
  public static final int MOUSE_PRESSED = 501, MOUSE_RELEASED = 502, MOUSE_MOVED = 503, MOUSE_ENTERED = 504, MOUSE_EXITED = 505, MOUSE_DRAGGED = 506;
  public BMouseEvent() {}
  public BMouseEvent(int id, BWidget source, int modifiers, double x, double y, int clickCount) { super(id, source, modifiers); this.x = x; this.y = y; this.clickCount = clickCount; }
  public BMouseEvent(int id, BWidget source, int modifiers, double x, double y, int clickCount, boolean popupTrigger) { this(id, source, popupTrigger ? modifiers | BUTTON3_MASK : modifiers, x, y, clickCount); }
  public double getX() { return x; }
  public double getY() { return y; }
  public int getClickCount() { return clickCount; }
  private double x, y;
  private int clickCount;
  public static final Type TYPE = Sys.loadType(BMouseEvent.class);
  public Type getType() { return TYPE; }
}
