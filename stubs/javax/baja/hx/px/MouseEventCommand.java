// Stand-in for the framework's mouse event of an hx px widget (javax.baja.hx.px): the page posts
// the event's id ("hx.mouseId", 501 pressed, 502 released, 500 clicked), modifiers
// ("hx.mouseModifiers", 16 button 1) and position ("hx.mouseX", "hx.mouseY"); the widget's agent
// handles it as a mouse event on the widget.
package javax.baja.hx.px;

import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BMouseEvent;

public class MouseEventCommand extends Command
{
  public MouseEventCommand(BHxPxWidget view) { super(view); }

  public void handle(HxOp op) throws Exception
  {
    BMouseEvent event = new BMouseEvent(param(op, "hx.mouseId", 501), (BWidget)op.get(),
      param(op, "hx.mouseModifiers", BInputEvent.BUTTON1_MASK), param(op, "hx.mouseX", 0), param(op, "hx.mouseY", 0), 1);
    ((BHxPxWidget)getView()).handle(event, op);
  }

  private static int param(HxOp op, String name, int def)
  {
    String v = op.getRequest().getParameter(name);
    return v == null ? def : Integer.parseInt(v.trim());
  }
}
