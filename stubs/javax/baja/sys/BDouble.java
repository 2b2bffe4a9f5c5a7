// Stand-in for the framework's double value (javax.baja.sys).
package javax.baja.sys;

public final class BDouble extends BNumber
{
  public static BDouble make(double v) { return new BDouble(v); }
  public static BDouble make(String s) { return new BDouble(Double.parseDouble(s.trim())); }
  private BDouble(double v) { this.v = v; }
  /** With the facets' precision (default 2) and units symbol. */
  public static String toString(double v, Context cx)
  {
    BFacets f = cx instanceof BFacets ? (BFacets)cx : BFacets.NULL;
    BObject p = f.get(BFacets.PRECISION), u = f.get(BFacets.UNITS);
    String s = String.format("%." + (p instanceof BNumber ? ((BNumber)p).getInt() : 2) + "f", v);
    return u instanceof javax.baja.units.BUnit ? s + " " + ((javax.baja.units.BUnit)u).getSymbol() : s;
  }

  public double getDouble() { return v; }
  public String encodeToString() { return String.valueOf(v); }
  public BObject decodeFromString(String s) { return make(s); }
  public boolean equals(Object o) { return o instanceof BDouble && ((BDouble)o).v == v; }
  public int hashCode() { return Double.hashCode(v); }

  private final double v;
  public static final BDouble DEFAULT = new BDouble(0);
  public static final BDouble NaN = new BDouble(Double.NaN);
  public static final BDouble POSITIVE_INFINITY = new BDouble(Double.POSITIVE_INFINITY);
  public static final BDouble NEGATIVE_INFINITY = new BDouble(Double.NEGATIVE_INFINITY);
  public static final Type TYPE = Sys.loadType(BDouble.class);
  public Type getType() { return TYPE; }
}
