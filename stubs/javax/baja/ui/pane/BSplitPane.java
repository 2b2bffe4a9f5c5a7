// Stand-in for the framework's pane split in two by a divider (its position in percent) (javax.baja.ui.pane).
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.sys.Property;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.enums.BOrientation;

public class BSplitPane extends BPane
{
  public static final Property widget1 = newProperty(0, new BNullWidget(), null);
  public static final Property widget2 = newProperty(0, new BNullWidget(), null);
  public BWidget getWidget1() { return (BWidget)get(widget1); }
  public void setWidget1(BWidget w) { set(widget1, w, null); }
  public BWidget getWidget2() { return (BWidget)get(widget2); }
  public void setWidget2(BWidget w) { set(widget2, w, null); }

  public BSplitPane() {}
  public BSplitPane(BWidget w1, BWidget w2) { setWidget1(w1); setWidget2(w2); }
  public BSplitPane(BOrientation orientation, BWidget w1, BWidget w2) { this(w1, w2); this.orientation = orientation; }
  public BSplitPane(BOrientation orientation, double dividerPosition) { this.orientation = orientation; this.dividerPosition = dividerPosition; }
  public BSplitPane(BOrientation orientation, BWidget w1, BWidget w2, double dividerPosition) { this(orientation, w1, w2); this.dividerPosition = dividerPosition; }

  public BOrientation getOrientation() { return orientation; }
  public void setOrientation(BOrientation o) { orientation = o; }
  public double getDividerPosition() { return dividerPosition; }
  public void setDividerPosition(double p) { dividerPosition = p; }
  public double getDividerWidth() { return 4; }
  public String describe() { return orientation.getTag() + " " + dividerPosition + "%"; }

  private BOrientation orientation = BOrientation.horizontal;
  private double dividerPosition = 50;
  public static final Type TYPE = Sys.loadType(BSplitPane.class);
  public Type getType() { return TYPE; }
}
