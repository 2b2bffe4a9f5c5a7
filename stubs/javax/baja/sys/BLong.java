// Stand-in for the framework's long value (javax.baja.sys).
package javax.baja.sys;

public final class BLong extends BNumber
{
  public static BLong make(long v) { return new BLong(v); }
  public static BLong make(String s) { return new BLong(Long.parseLong(s.trim())); }
  private BLong(long v) { this.v = v; }

  public long getLong() { return v; }
  public double getDouble() { return v; }
  public String encodeToString() { return String.valueOf(v); }
  public BObject decodeFromString(String s) { return make(s); }
  public boolean equals(Object o) { return o instanceof BLong && ((BLong)o).v == v; }
  public int hashCode() { return Long.hashCode(v); }

  private final long v;
  public static final BLong DEFAULT = new BLong(0);
  public static final Type TYPE = Sys.loadType(BLong.class);
  public Type getType() { return TYPE; }
}
