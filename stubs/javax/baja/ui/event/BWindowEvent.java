// Stand-in for the framework's window event (closing, closed) (javax.baja.ui.event).
package javax.baja.ui.event;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWindowEvent extends BWidgetEvent
{
  public static final Type TYPE = Sys.loadType(BWindowEvent.class);
  public Type getType() { return TYPE; }
}
