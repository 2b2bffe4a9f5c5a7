// Stand-in for the framework's device ping monitor as the M-Bus files import it
// (javax.baja.driver.ping): the ping monitor of javax.baja.driver.util under this package's name.
package javax.baja.driver.ping;

import javax.baja.sys.*;

public class BPingMonitor extends javax.baja.driver.util.BPingMonitor
{
  public static final Type TYPE = Sys.loadType(BPingMonitor.class);
  public Type getType() { return TYPE; }
}
