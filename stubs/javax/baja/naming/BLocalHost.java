// Stand-in for the framework's host this program runs on, the base ords resolve against (javax.baja.naming).
package javax.baja.naming;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLocalHost extends BObject implements BISession
{
  /**
   * Its ord is the null ord here, from BISession's default, unlike the framework's local host,
   * whose ord is "local:".
   */
  private BLocalHost() { }

  public static final BLocalHost INSTANCE = new BLocalHost();
  public static final Type TYPE = Sys.loadType(BLocalHost.class);
  public Type getType() { return TYPE; }
}
