// Stand-in for the framework's size (javax.baja.gx): width and height, as text "w,h".
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BSize extends BSimple
{
  public static BSize make(double w, double h) { return new BSize(w, h); }
  private BSize(double w, double h) { this.w = w; this.h = h; }

  public double width() { return w; }
  public double height() { return h; }
  public boolean isNull() { return this == NULL; }
  public String encodeToString() { return isNull() ? "null" : w + "," + h; }
  public BObject decodeFromString(String s)
  {
    if (s.equals("null")) return NULL;
    String[] p = s.split(",");
    return make(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()));
  }
  public boolean equals(Object o) { return o instanceof BSize && ((BSize)o).w == w && ((BSize)o).h == h && ((BSize)o).isNull() == isNull(); }
  public int hashCode() { return Double.hashCode(w) * 31 + Double.hashCode(h); }

  private final double w, h;
  public static final BSize NULL = new BSize(0, 0);
  public static final BSize DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BSize.class);
  public Type getType() { return TYPE; }
}
