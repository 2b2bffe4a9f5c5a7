// Stand-in for the framework's baud rate base: a frozen enum whose tag names the rate
// ("baud9600") (javax.baja.serial).
package javax.baja.serial;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BBaudRate extends BFrozenEnum
{
  protected BBaudRate(int ordinal) { super(ordinal); }

  /** The rate in bits per second, read from the tag. */
  public int getRate() { return Integer.parseInt(getTag().substring(4)); }

  public static final Type TYPE = Sys.loadType(BBaudRate.class);
}
