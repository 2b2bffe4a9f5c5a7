// Stand-in for the framework's mouse wheel event (javax.baja.ui.event).
package javax.baja.ui.event;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BMouseWheelEvent extends BMouseEvent
{
  public BMouseWheelEvent() {}
  public BMouseWheelEvent(int id, BWidget source, int modifiers, double x, double y, int clickCount, boolean popupTrigger, int wheelRotation)
  {
    super(id, source, modifiers, x, y, clickCount, popupTrigger); this.wheelRotation = wheelRotation;
  }

  public int getWheelRotation() { return wheelRotation; }
  private int wheelRotation;

  public static final Type TYPE = Sys.loadType(BMouseWheelEvent.class);
  public Type getType() { return TYPE; }
}
