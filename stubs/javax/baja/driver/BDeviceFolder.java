// Stand-in for the framework's folder of devices under a network (javax.baja.driver).
package javax.baja.driver;

import javax.baja.sys.*;

public class BDeviceFolder extends BComponent
{
  public BDeviceNetwork getNetwork()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BDeviceNetwork) return (BDeviceNetwork)p;
    return null;
  }

  public static final Type TYPE = Sys.loadType(BDeviceFolder.class);
  public Type getType() { return TYPE; }
}
