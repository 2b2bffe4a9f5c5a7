// Stand-in for the framework's separator line between menu items (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSeparator extends BWidget
{
  public static final Type TYPE = Sys.loadType(BSeparator.class);
  public Type getType() { return TYPE; }
}
