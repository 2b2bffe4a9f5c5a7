// Stand-in for the framework's input event of a widget (javax.baja.ui.event).
package javax.baja.ui.event;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BWidgetEvent extends BStruct
{
  public BWidgetEvent() {}
  public BWidgetEvent(int id, BWidget source) { this.id = id; this.source = source; }
  public int getId() { return id; }
  public BWidget getWidget() { return source; }
  private int id;
  private BWidget source;
  public static final Type TYPE = Sys.loadType(BWidgetEvent.class);
  public Type getType() { return TYPE; }
}
