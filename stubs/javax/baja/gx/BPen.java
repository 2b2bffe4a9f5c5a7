// Stand-in for the framework's pen: its line width (javax.baja.gx).
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPen extends BSimple
{
  public static BPen make(double width) { return new BPen(width); }
  public static BPen make(double width, int cap, int join, double[] dash) { BPen p = new BPen(width); p.cap = cap; p.join = join; p.dash = dash == null ? new double[0] : dash.clone(); return p; }
  private BPen(double width) { this.width = width; }
  public double getWidth() { return width; }
  /** The dash pattern (in pen widths), the cap (101 butt, 102 square, 103 round) and join (201 miter, 202 round, 203 bevel). */
  public double[] getDash() { return dash.clone(); }
  public int getCap() { return cap; }
  public int getJoin() { return join; }
  private double[] dash = new double[0];
  private int cap = 101, join = 201;

  /**
   * Drops cap, join and dash, which the framework's pen also encodes.
   */
  public String encodeToString() { return String.valueOf(width); }
  public BObject decodeFromString(String s) { return make(Double.parseDouble(s)); }

  private final double width;
  public static final BPen DEFAULT = make(1);
  public static final Type TYPE = Sys.loadType(BPen.class);
  public Type getType() { return TYPE; }
}
