// Stand-in for the framework's serial parity (javax.baja.serial).
package javax.baja.serial;

import javax.baja.sys.*;

public final class BSerialParity extends BFrozenEnum
{
  public static final BSerialParity none = new BSerialParity(0);
  public static final BSerialParity odd = new BSerialParity(1);
  public static final BSerialParity even = new BSerialParity(2);
  public static final BSerialParity mark = new BSerialParity(3);
  public static final BSerialParity space = new BSerialParity(4);
  public static final BSerialParity DEFAULT = none;

  private BSerialParity(int ordinal) { super(ordinal); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSerialParity.class);
}
