// Stand-in for the framework's widget layout in a canvas (position and size, absolute or relative) (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLayout extends BSimple
{
  /**
   * Units are ignored here, unlike the framework's layout, which keeps them.
   */
  public static BLayout make(double x, int xUnit, double y, int yUnit, double w, int wUnit, double h, int hUnit) { return new BLayout(x + "," + y + "," + w + "," + h); }
  public static BLayout makeAbs(double x, double y, double w, double h) { return new BLayout(x + "," + y + "," + w + "," + h); }
  private BLayout(String s) { this.s = s; }

  public String encodeToString() { return s; }
  public BObject decodeFromString(String s) { return new BLayout(s); }
  public boolean equals(Object o) { return o instanceof BLayout && ((BLayout)o).s.equals(s); }
  public int hashCode() { return s.hashCode(); }

  private final String s;
  public static final BLayout DEFAULT = new BLayout("");
  /** The widget fills its parent's cell. */
  public static final BLayout FILL = new BLayout("fill");
  public static final Type TYPE = Sys.loadType(BLayout.class);
  public Type getType() { return TYPE; }
}
