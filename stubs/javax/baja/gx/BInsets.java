// Stand-in for the framework's insets: top, right, bottom, left (javax.baja.gx).
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BInsets extends BSimple
{
  public static BInsets make(double all) { return make(all, all, all, all); }
  public static BInsets make(double top, double right, double bottom, double left) { return new BInsets(top, right, bottom, left); }
  private BInsets(double top, double right, double bottom, double left) { this.top = top; this.right = right; this.bottom = bottom; this.left = left; }

  public String encodeToString() { return top + " " + right + " " + bottom + " " + left; }
  public BObject decodeFromString(String s) { String[] p = s.trim().split("\\s+"); return make(Double.parseDouble(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2]), Double.parseDouble(p[3])); }
  public boolean equals(Object o) { return o instanceof BInsets && encodeToString().equals(((BInsets)o).encodeToString()); }
  public int hashCode() { return encodeToString().hashCode(); }

  public final double top, right, bottom, left;
  public static final BInsets NULL = make(0);
  public static final BInsets DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BInsets.class);
  public Type getType() { return TYPE; }
}
