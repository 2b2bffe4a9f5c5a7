// Stand-in for the framework's hx agent of a px widget (javax.baja.hx.px): it writes the widget's
// elements into the page (write), sets them from the widget's state by script (update) and
// handles the widget's events; a mouse event on the widget comes as its MouseEventCommand.
package javax.baja.hx.px;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BInputEvent;

public abstract class BHxPxWidget extends BHxView
{
  protected BHxPxWidget() { registerEvent(mouseEventCommand = new MouseEventCommand(this)); }

  /** Sets the widget's elements, the widget laid out at that size. */
  public void update(int width, int height, boolean forcedUpdate, HxOp op) throws Exception {}

  /** Whether the widget's content may show outside its bounds. */
  public boolean needsOverflowVisible(HxOp op) { return false; }

  /** The widgets written inside this one. */
  public BWidget[] getChildWidgets(BWidget widget, Context cx) { return widget.getChildWidgets(); }

  /** Whether a widget modified since its last update is updated again. */
  public boolean needsUpdate(BAbsTime lastUpdate, BAbsTime lastModified) { return lastModified.isAfter(lastUpdate); }

  public MouseEventCommand getMouseEventHandler() { return mouseEventCommand; }

  /** Where the widget is drawn in its element: its own bounds, at the origin. */
  public javax.baja.gx.IRectGeom getGeom(BWidget widget, HxOp op) { return new javax.baja.gx.RectGeom(0, 0, widget.getWidth(), widget.getHeight()); }

  /** An input event on the widget. */
  public void handle(BInputEvent event, HxOp op) throws java.io.IOException {}

  /** The widget takes mouse input: it is enabled and receives input events. */
  public boolean isMouseEnabled(HxOp op)
  {
    return op.get() instanceof BWidget && ((BWidget)op.get()).isEnabled() && ((BWidget)op.get()).receiveInputEvents();
  }

  private final MouseEventCommand mouseEventCommand;

  public static final Type TYPE = Sys.loadType(BHxPxWidget.class);
  public Type getType() { return TYPE; }
}
