// Stand-in for the framework's pane laying its children in a row (javax.baja.ui.pane).
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BFlowPane extends BPane
{
  public BFlowPane() {}
  public BFlowPane(javax.baja.ui.enums.BHalign halign) {}
  public BFlowPane(javax.baja.ui.enums.BHalign halign, double hgap) {}

  public static final Type TYPE = Sys.loadType(BFlowPane.class);
  public Type getType() { return TYPE; }
}
