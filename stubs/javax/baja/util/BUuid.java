// Stand-in for the framework's universally unique id simple (javax.baja.util): a java.util.UUID
// in its 36-character text form.
package javax.baja.util;

import java.util.UUID;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BUuid extends BSimple
{
  public static BUuid make() { return new BUuid(UUID.randomUUID()); }
  public static BUuid make(String s) { return new BUuid(UUID.fromString(s.trim())); }
  private BUuid(UUID uuid) { this.uuid = uuid; }

  public String encodeToString() { return uuid.toString(); }
  public BObject decodeFromString(String s) { return make(s); }
  public boolean equals(Object o) { return o instanceof BUuid && ((BUuid)o).uuid.equals(uuid); }
  public int hashCode() { return uuid.hashCode(); }
  public String toString() { return encodeToString(); }

  public static final BUuid DEFAULT = new BUuid(new UUID(0, 0));
  private final UUID uuid;
  public static final Type TYPE = Sys.loadType(BUuid.class);
  public Type getType() { return TYPE; }
}
