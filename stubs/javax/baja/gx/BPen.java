// Stand-in for the framework's pen: its line width (javax.baja.gx).
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPen extends BSimple
{
  public static BPen make(double width) { return new BPen(width); }
  public static BPen make(double width, int cap, int join, double[] dash) { return new BPen(width); }
  private BPen(double width) { this.width = width; }
  public double getWidth() { return width; }

  public String encodeToString() { return String.valueOf(width); }
  public BObject decodeFromString(String s) { return make(Double.parseDouble(s)); }

  private final double width;
  public static final BPen DEFAULT = make(1);
  public static final Type TYPE = Sys.loadType(BPen.class);
  public Type getType() { return TYPE; }
}
