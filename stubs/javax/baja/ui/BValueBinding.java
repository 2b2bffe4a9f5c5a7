// Stand-in for the framework's value binding of a px widget (javax.baja.ui): the bound value is
// shown on the widget (a toggle button's state, a label's text); a toggle button's press writes its
// new state back to the bound property.
package javax.baja.ui;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BValueBinding extends BBinding
{
  public void targetChanged()
  {
    BWidget w = getWidget();
    Object v = get();
    if (w instanceof BToggleButton && v instanceof BBoolean) ((BToggleButton)w).setSelected(((BBoolean)v).getBoolean());
    else if (w instanceof BLabel && !(w instanceof BAbstractButton)) ((BLabel)w).setText(String.valueOf(v));
  }

  public boolean firedOnWidget(Topic topic, BValue event, Context cx)
  {
    if (topic != BAbstractButton.actionPerformed || !(getWidget() instanceof BToggleButton)) return false;
    // the bound property: the last name of the target's slot path on the component before it
    String ord = getTarget().getOrd().toString();
    int i = ord.lastIndexOf('/');
    Object parent = i < 0 ? null : BOrd.make(ord.substring(0, i)).get(Sys.getStation());
    Property p = parent instanceof BComplex ? ((BComplex)parent).getProperty(ord.substring(i + 1)) : null;
    if (p == null) return false;
    ((BComplex)parent).set(p, BBoolean.make(((BToggleButton)getWidget()).isSelected()), cx);
    return true;
  }

  public static final Type TYPE = Sys.loadType(BValueBinding.class);
  public Type getType() { return TYPE; }
}
