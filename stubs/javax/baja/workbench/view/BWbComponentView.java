// Stand-in for the framework's view of a component (javax.baja.workbench.view).
package javax.baja.workbench.view;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWbComponentView extends BWbView
{
  public static final Type TYPE = Sys.loadType(BWbComponentView.class);
  public Type getType() { return TYPE; }
}
