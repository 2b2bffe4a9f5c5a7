// Stand-in for the framework's px view that generates its px (javax.baja.agent).
package javax.baja.agent;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDynamicPxView extends BAbstractPxView
{
  /** The px XML of the view on the target. */
  public abstract String generateXml(BObject target, Context cx) throws Exception;

  public static final Type TYPE = Sys.loadType(BDynamicPxView.class);
  public Type getType() { return TYPE; }
}
