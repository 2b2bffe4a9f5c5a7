// Stand-in for the framework's color: red, green, blue, written "#rrggbb" (javax.baja.gx).
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BColor extends BSimple
{
  public static final BColor red = make(255, 0, 0);
  public static BColor make(int r, int g, int b) { return new BColor((r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff)); }
  /** With an alpha (kept, not drawn). */
  public static BColor make(int r, int g, int b, int a) { BColor c = make(r, g, b); c.alpha = a & 0xff; return c; }
  /** From 0xaarrggbb when hasAlpha, else 0xrrggbb. */
  public static BColor make(int argb, boolean hasAlpha) { return new BColor(argb & 0xffffff); }
  public int getRed() { return rgb >> 16 & 0xff; }
  public int getGreen() { return rgb >> 8 & 0xff; }
  public int getBlue() { return rgb & 0xff; }
  public int getAlpha() { return alpha; }
  /** "#rrggbb" and "#rrggbbaa". */
  public String toHtmlString() { return String.format("#%06x", rgb); }
  public String toHtmlStringWithAlpha() { return String.format("#%06x%02x", rgb, alpha); }
  /** From "#rrggbb", or a color's name (its constant here). */
  public static BColor make(String s)
  {
    if (!s.trim().startsWith("#"))
      try { return (BColor)BColor.class.getField(s.trim()).get(null); }
      catch (ReflectiveOperationException e) { throw new IllegalArgumentException("No color " + s); }
    return new BColor(Integer.parseInt(s.trim().substring(1), 16));
  }
  private BColor(int rgb) { this.rgb = rgb; }

  public BBrush toBrush() { return BBrush.makeSolid(this); }

  public String encodeToString() { return String.format("#%06x", rgb); }
  public BObject decodeFromString(String s) { return make(s); }
  /**
   * This stub compares only red, green and blue, so transparent equals white. The framework's
   * BColor also compares alpha.
   */
  public boolean equals(Object o) { return o instanceof BColor && ((BColor)o).rgb == rgb; }
  public int hashCode() { return rgb; }

  private final int rgb;
  private int alpha = 255;
  public static final BColor white = new BColor(0xffffff);
  public static final BColor black = new BColor(0);
  public static final BColor blue = new BColor(0x0000ff);
  public static final BColor blueViolet = new BColor(0x8a2be2);
  public static final BColor gray = new BColor(0x808080);
  public static final BColor cadetBlue = new BColor(0x5f9ea0);
  public static final BColor whiteSmoke = new BColor(0xf5f5f5);
  public static final BColor maroon = new BColor(0x800000);
  public static final BColor darkOrange = new BColor(0xff8c00);
  public static final BColor lightBlue = new BColor(0xadd8e6);
  public static final BColor lightGray = new BColor(0xd3d3d3);
  public static final BColor limeGreen = new BColor(0x32cd32);
  public static final BColor slateBlue = new BColor(0x6a5acd);
  public static final BColor transparent = make(255, 255, 255, 0);
  public static final BColor DEFAULT = black;
  public static final Type TYPE = Sys.loadType(BColor.class);
  public Type getType() { return TYPE; }
}
