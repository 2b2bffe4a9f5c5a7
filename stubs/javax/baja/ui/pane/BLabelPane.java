// Stand-in for the framework's pane of a label and a content widget (a tab of a tabbed pane)
// (javax.baja.ui.pane): its child widgets "label" and "content" (else its first and second).
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;

public class BLabelPane extends BPane
{
  public BWidget getLabel() { return part("label", 0); }
  public BWidget getContent() { return part("content", 1); }

  private BWidget part(String name, int index)
  {
    if (get(name) instanceof BWidget) return (BWidget)get(name);
    BWidget[] kids = getChildWidgets();
    return kids.length > index ? kids[index] : new BNullWidget();
  }

  public static final Type TYPE = Sys.loadType(BLabelPane.class);
  public Type getType() { return TYPE; }
}
