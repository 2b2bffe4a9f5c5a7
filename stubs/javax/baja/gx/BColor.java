// Stand-in for the framework's color: red, green, blue, written "#rrggbb" (javax.baja.gx).
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BColor extends BSimple
{
  public static BColor make(int r, int g, int b) { return new BColor((r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff)); }
  /** From "#rrggbb". */
  public static BColor make(String s) { return new BColor(Integer.parseInt(s.trim().substring(1), 16)); }
  private BColor(int rgb) { this.rgb = rgb; }

  public BBrush toBrush() { return BBrush.makeSolid(this); }

  public String encodeToString() { return String.format("#%06x", rgb); }
  public BObject decodeFromString(String s) { return make(s); }
  public boolean equals(Object o) { return o instanceof BColor && ((BColor)o).rgb == rgb; }
  public int hashCode() { return rgb; }

  private final int rgb;
  public static final BColor white = new BColor(0xffffff);
  public static final BColor black = new BColor(0);
  public static final BColor DEFAULT = black;
  public static final Type TYPE = Sys.loadType(BColor.class);
  public Type getType() { return TYPE; }
}
