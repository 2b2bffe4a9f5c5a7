// Stand-in for the framework's loadable network: a device network whose upload and download
// actions load its devices' configuration (javax.baja.driver.loadable).
package javax.baja.driver.loadable;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.*;

public abstract class BLoadableNetwork extends BDeviceNetwork
{
  public static final Type TYPE = Sys.loadType(BLoadableNetwork.class);
  public Type getType() { return TYPE; }
}
