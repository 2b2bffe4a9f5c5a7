// Stand-in for the framework's size: width and height (javax.baja.gx).
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BSize extends BSimple
{
  public static BSize make(double width, double height) { return new BSize(width, height); }
  private BSize(double width, double height) { this.width = width; this.height = height; }

  public double width() { return width; }
  public double height() { return height; }
  public String encodeToString() { return width + "," + height; }
  public BObject decodeFromString(String s) { String[] p = s.split(","); return make(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())); }
  public boolean equals(Object o) { return o instanceof BSize && ((BSize)o).width == width && ((BSize)o).height == height; }
  public int hashCode() { return Double.hashCode(width) * 31 + Double.hashCode(height); }

  public final double width, height;
  public static final BSize NULL = make(0, 0);
  public static final BSize DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BSize.class);
  public Type getType() { return TYPE; }
}
