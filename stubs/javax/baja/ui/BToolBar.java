// Stand-in for the framework's tool bar of buttons (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BToolBar extends BWidget
{
  /** Adds a button for the command. */
  public BButton add(String name, Command command)
  {
    BButton b = new BButton(command);
    add(name == null ? "button" : name, b);
    return b;
  }

  public void setOrientation(javax.baja.ui.enums.BOrientation orientation) { this.orientation = orientation; }
  private javax.baja.ui.enums.BOrientation orientation = javax.baja.ui.enums.BOrientation.horizontal;

  public static final Type TYPE = Sys.loadType(BToolBar.class);
  public Type getType() { return TYPE; }
}
