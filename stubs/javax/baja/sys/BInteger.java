// Stand-in for the framework's int value (javax.baja.sys).
package javax.baja.sys;

public final class BInteger extends BNumber implements javax.baja.data.BIDataValue
{
  public static BInteger make(int v) { return new BInteger(v); }
  public static BInteger make(String s) { return new BInteger(Integer.parseInt(s.trim())); }
  private BInteger(int v) { this.v = v; }

  public int getInt() { return v; }
  public double getDouble() { return v; }
  public String encodeToString() { return String.valueOf(v); }
  public BObject decodeFromString(String s) { return make(s); }
  public boolean equals(Object o) { return o instanceof BInteger && ((BInteger)o).v == v; }
  public int hashCode() { return Integer.hashCode(v); }

  private final int v;
  public static final BInteger DEFAULT = new BInteger(0);
  public static final BInteger MAX_VALUE = new BInteger(Integer.MAX_VALUE);
  public static final BInteger MIN_VALUE = new BInteger(Integer.MIN_VALUE);
  public int compareTo(BInteger o) { return Integer.compare(getInt(), o.getInt()); }

  public static final Type TYPE = Sys.loadType(BInteger.class);
  public Type getType() { return TYPE; }
}
