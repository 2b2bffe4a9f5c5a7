// Stand-in for the framework's pane holding one widget within a minimum and maximum size (javax.baja.ui.pane).
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BConstrainedPane extends BPane
{
  public BConstrainedPane() {}
  public BConstrainedPane(BWidget content) { add("content", content); }
  /**
   * Empty here; the framework's pane keeps the size.
   */
  public void setMinSize(double width, double height) {}
  public void setMinSize(javax.baja.gx.BSize s) {}
  public void setMaxSize(javax.baja.gx.BSize s) {}
  public void setMaxSize(double width, double height) {}
  public void setFixedSize(double width, double height) { setMinSize(width, height); setMaxSize(width, height); }
  public static final Type TYPE = Sys.loadType(BConstrainedPane.class);
  public Type getType() { return TYPE; }
}
