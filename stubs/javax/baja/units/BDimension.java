// Stand-in for the framework's physical dimension of a unit (javax.baja.units).
package javax.baja.units;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BDimension extends BSimple
{
  public static BDimension make(String s) { return new BDimension(s); }
  private BDimension(String s) { this.s = s; }
  public String encodeToString() { return s; }
  public BObject decodeFromString(String s) { return make(s); }
  public boolean equals(Object o) { return o instanceof BDimension && ((BDimension)o).s.equals(s); }
  public int hashCode() { return s.hashCode(); }
  private final String s;
  public static final BDimension NULL = new BDimension("()");
  public static final BDimension DEFAULT = new BDimension("()");
  public static final Type TYPE = Sys.loadType(BDimension.class);
  public Type getType() { return TYPE; }
}
