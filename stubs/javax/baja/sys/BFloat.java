// Stand-in for the framework's float value (javax.baja.sys).
package javax.baja.sys;

public final class BFloat extends BNumber
{
  public static BFloat make(float v) { return new BFloat(v); }
  public static BFloat make(String s) { return new BFloat(Float.parseFloat(s.trim())); }
  private BFloat(float v) { this.v = v; }

  public float getFloat() { return v; }
  public double getDouble() { return v; }
  public String encodeToString() { return String.valueOf(v); }
  public BObject decodeFromString(String s) { return make(s); }
  public boolean equals(Object o) { return o instanceof BFloat && ((BFloat)o).v == v; }
  public int hashCode() { return Float.hashCode(v); }

  private final float v;
  public static final BFloat DEFAULT = new BFloat(0);
  public static final BFloat NaN = new BFloat(Float.NaN);
  public static final Type TYPE = Sys.loadType(BFloat.class);
  public Type getType() { return TYPE; }
}
