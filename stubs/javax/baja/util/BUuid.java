// Stand-in for the framework's universally unique id (javax.baja.util).
package javax.baja.util;

import java.util.UUID;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BUuid extends BSimple
{
  public static BUuid make() { return new BUuid(UUID.randomUUID().toString()); }
  private BUuid(String s) { this.s = s; }
  public String encodeToString() { return s; }
  public BObject decodeFromString(String s) { return new BUuid(s); }
  public boolean equals(Object o) { return o instanceof BUuid && ((BUuid)o).s.equals(s); }
  public int hashCode() { return s.hashCode(); }
  public String toString() { return s; }
  private final String s;
  public static final BUuid DEFAULT = new BUuid("");
  public static final Type TYPE = Sys.loadType(BUuid.class);
  public Type getType() { return TYPE; }
}
