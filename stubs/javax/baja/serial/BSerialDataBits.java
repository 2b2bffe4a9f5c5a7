// Stand-in for the framework's serial data bits (javax.baja.serial).
package javax.baja.serial;

import javax.baja.sys.*;

public final class BSerialDataBits extends BFrozenEnum
{
  public static final BSerialDataBits dataBits5 = new BSerialDataBits(5);
  public static final BSerialDataBits dataBits6 = new BSerialDataBits(6);
  public static final BSerialDataBits dataBits7 = new BSerialDataBits(7);
  public static final BSerialDataBits dataBits8 = new BSerialDataBits(8);
  public static final BSerialDataBits DEFAULT = dataBits8;

  private BSerialDataBits(int ordinal) { super(ordinal); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSerialDataBits.class);
}
