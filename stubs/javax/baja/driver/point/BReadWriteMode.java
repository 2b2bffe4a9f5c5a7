// Stand-in for the framework's proxy read/write modes (javax.baja.driver.point).
package javax.baja.driver.point;

import javax.baja.sys.*;

public final class BReadWriteMode extends BFrozenEnum
{
  public static final BReadWriteMode readonly = new BReadWriteMode(0);
  public static final BReadWriteMode readWrite = new BReadWriteMode(1);
  public static final BReadWriteMode writeonly = new BReadWriteMode(2);
  public static final BReadWriteMode DEFAULT = readonly;

  public boolean isReadable() { return this != writeonly; }
  public boolean isWritable() { return this != readonly; }

  private BReadWriteMode(int o) { super(o); }
  public static final Type TYPE = Sys.loadType(BReadWriteMode.class);
  public Type getType() { return TYPE; }
}
