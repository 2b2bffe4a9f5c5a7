// Stand-in for the framework's relational-database network: the driver network holding database
// devices (javax.baja.rdb).
package javax.baja.rdb;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BRdbmsNetwork extends BDeviceNetwork
{
  public Type getDeviceType() { return BRdbms.TYPE; }
  public Type getDeviceFolderType() { return javax.baja.driver.BDeviceFolder.TYPE; }

  public static final Type TYPE = Sys.loadType(BRdbmsNetwork.class);
  public Type getType() { return TYPE; }
}
