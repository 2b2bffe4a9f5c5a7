// Stand-in for the framework's base of panes that lay out their children (javax.baja.ui.pane).
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BPane extends BWidget
{
  public static final Type TYPE = Sys.loadType(BPane.class);
  public Type getType() { return TYPE; }
}
