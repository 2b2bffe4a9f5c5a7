// Stand-in for the framework's proxy extension of a point that no device backs (javax.baja.control.ext).
package javax.baja.control.ext;

import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNullProxyExt extends BProxyExt
{
  public Type getDeviceExtType() { return null; }
  public BReadWriteMode getMode() { return BReadWriteMode.readonly; }

  public static final Type TYPE = Sys.loadType(BNullProxyExt.class);
  public Type getType() { return TYPE; }
}
