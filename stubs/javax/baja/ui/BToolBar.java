// Stand-in for the framework's tool bar of buttons (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BToolBar extends BWidget
{
  /** A button for the command. */
  public void add(String name, Command c) { add(name, new BButton(c)); }

  public void setOrientation(javax.baja.ui.enums.BOrientation orientation) { this.orientation = orientation; }
  private javax.baja.ui.enums.BOrientation orientation = javax.baja.ui.enums.BOrientation.horizontal;
  public static final Type TYPE = Sys.loadType(BToolBar.class);
  public Type getType() { return TYPE; }
}
