// Stand-in for the framework's menu item: choosing it runs its command (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMenuItem extends BButton
{
  public BMenuItem(Command command) { super(command); }

  public static final Type TYPE = Sys.loadType(BMenuItem.class);
  public Type getType() { return TYPE; }
}
