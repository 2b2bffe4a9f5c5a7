// Stand-in for the framework's widget border styles (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBorder extends BSimple
{
  private BBorder(String s) { this.s = s; }
  public String encodeToString() { return s; }
  /**
   * Draws nothing here. The framework's border paints its style.
   */
  public void paint(javax.baja.gx.Graphics g, double x, double y, double w, double h) {}
  public BObject decodeFromString(String s) { return new BBorder(s); }
  public boolean equals(Object o) { return o instanceof BBorder && ((BBorder)o).s.equals(s); }
  public int hashCode() { return s.hashCode(); }
  private final String s;

  public static final BBorder none = new BBorder("none");
  public static final BBorder inset = new BBorder("inset");
  public static final BBorder groove = new BBorder("groove");
  public static final BBorder solid = new BBorder("solid");
  public static final BBorder ridge = new BBorder("ridge");
  public static final BBorder DEFAULT = none;
  public static final Type TYPE = Sys.loadType(BBorder.class);
  public Type getType() { return TYPE; }
}
