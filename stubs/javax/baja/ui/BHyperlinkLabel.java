// Stand-in for the framework's hyperlink label: a label that fires its mouse events (mouseEvent)
// for whoever is linked to them; entering text into it is a click on it (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;

public class BHyperlinkLabel extends BLabel
{
  /**
   * Padding is ignored here, unlike the framework.
   */
  public void setPadding(javax.baja.gx.BInsets padding) {}

  public void mousePressed(BMouseEvent event) { fireMouseEvent(event); }
  public void mouseReleased(BMouseEvent event) { fireMouseEvent(event); }

  public void enterText(String text)
  {
    mousePressed(new BMouseEvent(BMouseEvent.MOUSE_PRESSED, this, javax.baja.ui.event.BInputEvent.BUTTON1_MASK, 0, 0, 1));
    mouseReleased(new BMouseEvent(BMouseEvent.MOUSE_RELEASED, this, javax.baja.ui.event.BInputEvent.BUTTON1_MASK, 0, 0, 1));
  }

  public static final Type TYPE = Sys.loadType(BHyperlinkLabel.class);
  public Type getType() { return TYPE; }
}
