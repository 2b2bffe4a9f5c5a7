// Stand-in for the framework's pane with top/bottom/left/right/center children (javax.baja.ui.pane).
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BEdgePane extends BPane
{
  public BEdgePane() {}
  public BEdgePane(BWidget center) { setCenter(center); }

  public BEdgePane(BWidget top, BWidget bottom, BWidget left, BWidget right, BWidget center)
  {
    if (top != null) setTop(top);
    if (bottom != null) setBottom(bottom);
    if (left != null) setLeft(left);
    if (right != null) put("right", right);
    if (center != null) setCenter(center);
  }

  public BWidget getTop() { return (BWidget)get("top"); }
  public void setLeft(BWidget w) { put("left", w); }
  public void setCenter(BWidget w) { put("center", w); }
  public void setTop(BWidget w) { put("top", w); }
  public void setBottom(BWidget w) { put("bottom", w); }
  public void setRight(BWidget w) { put("right", w); }
  public BWidget getCenter() { return (BWidget)get("center"); }
  public BWidget getBottom() { return (BWidget)get("bottom"); }

  public static final javax.baja.sys.Property center = newProperty(0, new javax.baja.ui.BNullWidget(), null);

  private void put(String name, BWidget w)
  {
    if (name.equals("center")) { set(center, w, null); return; }
    if (get(name) != null) remove(name);
    add(name, w);
  }

  public static final Type TYPE = Sys.loadType(BEdgePane.class);
  public Type getType() { return TYPE; }
}
