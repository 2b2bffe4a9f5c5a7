// Stand-in for the framework's history capacity: a record count limit (javax.baja.history).
package javax.baja.history;

import javax.baja.sys.*;

public final class BCapacity extends BSimple
{
  public static BCapacity makeByRecordCount(int count) { return new BCapacity(count); }
  private BCapacity(int n) { this.n = n; }

  public int getMaxRecords() { return n; }

  public String encodeToString() { return String.valueOf(n); }
  public BObject decodeFromString(String s) { return new BCapacity(Integer.parseInt(s.trim())); }
  public boolean equals(Object o) { return o instanceof BCapacity && ((BCapacity)o).n == n; }
  public int hashCode() { return n; }

  private final int n;
  public static final BCapacity DEFAULT = new BCapacity(500);
  public static final Type TYPE = Sys.loadType(BCapacity.class);
  public Type getType() { return TYPE; }
}
