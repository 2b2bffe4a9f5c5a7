// Stand-in for the framework's time zone value (javax.baja.timezone).
package javax.baja.timezone;

import java.time.ZoneId;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTimeZone extends BSimple
{
  public static BTimeZone getLocal() { return make(ZoneId.systemDefault()); }
  public static BTimeZone make(ZoneId z) { return new BTimeZone(z); }
  public static BTimeZone make(String id) { return new BTimeZone(ZoneId.of(id)); }
  private BTimeZone(ZoneId z) { this.z = z; }

  public ZoneId getZoneId() { return z; }
  public String getId() { return z.getId(); }
  public java.util.TimeZone getJavaTimeZone() { return java.util.TimeZone.getTimeZone(z); }
  public String encodeToString() { return z.getId(); }
  public BObject decodeFromString(String s) { return make(s); }
  public boolean equals(Object o) { return o instanceof BTimeZone && ((BTimeZone)o).z.equals(z); }
  public int hashCode() { return z.hashCode(); }

  private final ZoneId z;
  public static final BTimeZone UTC = new BTimeZone(ZoneId.of("UTC"));
  public static final BTimeZone DEFAULT = UTC;
  public static final BTimeZone NULL = UTC;
  public static final Type TYPE = Sys.loadType(BTimeZone.class);
  public Type getType() { return TYPE; }
}
