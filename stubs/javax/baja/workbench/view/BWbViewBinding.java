// Stand-in for the framework's binding of a workbench view in a px page to the ord it views (javax.baja.workbench.view).
package javax.baja.workbench.view;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;

public class BWbViewBinding extends BBinding
{
  public static final Type TYPE = Sys.loadType(BWbViewBinding.class);
  public Type getType() { return TYPE; }
}
