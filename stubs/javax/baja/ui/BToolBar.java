// Stand-in for the framework's tool bar of buttons (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BToolBar extends BWidget
{
  public static final Type TYPE = Sys.loadType(BToolBar.class);
  public Type getType() { return TYPE; }
}
