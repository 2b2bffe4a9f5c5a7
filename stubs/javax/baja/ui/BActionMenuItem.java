// Stand-in for the framework's menu item running a command (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BActionMenuItem extends BMenuItem
{
  public BActionMenuItem(Command command) { super(command); }

  public static final Type TYPE = Sys.loadType(BActionMenuItem.class);
  public Type getType() { return TYPE; }
}
