// Stand-in for the framework's hx px view (javax.baja.hx.px): a px view written as an hx page.
package javax.baja.hx.px;

import javax.baja.hx.BHxView;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BHxPxView extends BHxView
{
  public static final Type TYPE = Sys.loadType(BHxPxView.class);
  public Type getType() { return TYPE; }
}
