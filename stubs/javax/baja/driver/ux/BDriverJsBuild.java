// Stand-in for the framework's driver (device and point managers) JavaScript build (javax.baja.driver.ux): its bundle, served by the
// framework's driver module, which is not in this tree.
package javax.baja.driver.ux;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

public final class BDriverJsBuild extends BJsBuild
{
  private BDriverJsBuild()
  {
    super("driver", new BOrd[] { BOrd.make("module://driver/rc/driver.built.min.js") }, new Type[0]);
  }

  public static final BDriverJsBuild INSTANCE = new BDriverJsBuild();
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDriverJsBuild.class);
}
