// Stand-in for the framework's pane bounding its content's size (javax.baja.ui.pane).
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BConstrainedPane extends BWidget
{
  public BConstrainedPane(BWidget content) { add("content", content); }

  public void setFixedSize(double w, double h) { setMinSize(w, h); setMaxSize(w, h); }
  public void setMinSize(double w, double h) { minW = w; minH = h; }
  public void setMaxSize(double w, double h) { maxW = w; maxH = h; }
  public String describe() { return "min " + minW + "x" + minH + ", max " + maxW + "x" + maxH; }

  private double minW, minH, maxW, maxH;
  public static final Type TYPE = Sys.loadType(BConstrainedPane.class);
  public Type getType() { return TYPE; }
}
