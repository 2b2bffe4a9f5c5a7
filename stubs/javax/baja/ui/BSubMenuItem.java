// Stand-in for the framework's menu item opening a sub-menu (the menu is its child) (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSubMenuItem extends BWidget
{
  public BSubMenuItem() {}
  public BSubMenuItem(BMenu menu) { add("menu", menu); }

  public static final Type TYPE = Sys.loadType(BSubMenuItem.class);
  public Type getType() { return TYPE; }
}
