// Stand-in for the framework's serial stop bits (javax.baja.serial).
package javax.baja.serial;

import javax.baja.sys.*;

public final class BSerialStopBits extends BFrozenEnum
{
  public static final BSerialStopBits stopBit1 = new BSerialStopBits(1);
  public static final BSerialStopBits stopBits2 = new BSerialStopBits(2);
  public static final BSerialStopBits DEFAULT = stopBit1;

  private BSerialStopBits(int ordinal) { super(ordinal); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSerialStopBits.class);
}
