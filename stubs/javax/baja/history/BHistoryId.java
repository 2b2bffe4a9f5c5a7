// Stand-in for the framework's history id "/device/history" (javax.baja.history).
package javax.baja.history;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BHistoryId extends BSimple
{
  public static BHistoryId make(String device, String history) { return new BHistoryId(device, history); }
  public static BHistoryId make(String s)
  {
    String b = s.startsWith("/") ? s.substring(1) : s;
    int slash = b.indexOf('/');
    return slash < 0 ? new BHistoryId("", b) : new BHistoryId(b.substring(0, slash), b.substring(slash + 1));
  }
  private BHistoryId(String device, String history) { this.device = device; this.history = history; }

  public String getDeviceName() { return device; }
  public String getHistoryName() { return history; }
  public boolean isNull() { return device.isEmpty() && history.isEmpty(); }
  public String encodeToString() { return isNull() ? "" : "/" + device + "/" + history; }
  public BObject decodeFromString(String s) { return s.isEmpty() ? NULL : make(s); }
  public boolean equals(Object o) { return o instanceof BHistoryId && o.toString().equals(toString()); }
  public int hashCode() { return toString().hashCode(); }

  private final String device, history;
  public static final BHistoryId NULL = new BHistoryId("", "");
  public static final BHistoryId DEFAULT = new BHistoryId("^", "history");
  public static final Type TYPE = Sys.loadType(BHistoryId.class);
  public Type getType() { return TYPE; }
}
