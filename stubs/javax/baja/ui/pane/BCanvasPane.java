// Stand-in for the framework's pane whose children keep the bounds they are given (javax.baja.ui.pane).
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BCanvasPane extends BPane
{
  public BCanvasPane() {}
  public BCanvasPane(double width, double height) { setPreferredSize(width, height); }
  public void setViewSize(double width, double height) { setPreferredSize(width, height); }
  public void setViewSize(javax.baja.gx.BSize size) { setViewSize(size.width(), size.height()); }
  public void setHalign(javax.baja.ui.enums.BHalign a) {}
  public static final Type TYPE = Sys.loadType(BCanvasPane.class);
  public Type getType() { return TYPE; }
}
