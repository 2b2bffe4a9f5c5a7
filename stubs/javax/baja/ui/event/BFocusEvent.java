// Stand-in for the framework's focus event (javax.baja.ui.event).
package javax.baja.ui.event;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BFocusEvent extends BWidgetEvent
{
  public static final int FOCUS_GAINED = 0;
  public static final int FOCUS_LOST = 1;

  public BFocusEvent() {}
  public BFocusEvent(int id, BWidget source, boolean temporary) { super(id, source); this.temporary = temporary; }

  public boolean isTemporary() { return temporary; }
  private boolean temporary;

  public static final Type TYPE = Sys.loadType(BFocusEvent.class);
  public Type getType() { return TYPE; }
}
