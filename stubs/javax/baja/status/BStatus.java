// Stand-in for the framework's status bits of a value: disabled, fault, down, alarm, stale,
// overridden, null, unackedAlarm (javax.baja.status).
package javax.baja.status;

import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BStatus extends BSimple
{
  public static final int DISABLED = 0x01, FAULT = 0x02, DOWN = 0x04, ALARM = 0x08, STALE = 0x10, OVERRIDDEN = 0x20, NULL = 0x40, UNACKED_ALARM = 0x80;
  private static final String[] NAMES = { "disabled", "fault", "down", "alarm", "stale", "overridden", "null", "unackedAlarm" };

  public static BStatus make(int bits) { return bits == 0 ? ok : new BStatus(bits, BFacets.NULL); }
  public static BStatus make(int bits, BFacets facets) { return new BStatus(bits, facets); }
  public static BStatus make(BStatus s, String key, BObject value) { return new BStatus(s.bits, BFacets.make(s.facets, BFacets.make(key, value))); }
  public static BStatus make(BStatus s, String key, boolean value) { return make(s, key, javax.baja.sys.BBoolean.make(value)); }
  public boolean getb(String key, boolean def) { BObject v = facets.get(key); return v instanceof javax.baja.sys.BBoolean ? ((javax.baja.sys.BBoolean)v).getBoolean() : def; }
  public static BStatus makeDisabled(BStatus s, boolean on) { return set(s, DISABLED, on); }
  public static BStatus makeFault(BStatus s, boolean on) { return set(s, FAULT, on); }
  public static BStatus make(BStatus s, int bits, boolean on) { return set(s, bits, on); }
  public static BStatus makeDown(BStatus s, boolean on) { return set(s, DOWN, on); }
  public static BStatus makeAlarm(BStatus s, boolean on) { return set(s, ALARM, on); }
  public static BStatus makeStale(BStatus s, boolean on) { return set(s, STALE, on); }
  public static BStatus makeOverridden(BStatus s, boolean on) { return set(s, OVERRIDDEN, on); }
  public static BStatus makeNull(BStatus s, boolean on) { return set(s, NULL, on); }
  public static BStatus makeUnackedAlarm(BStatus s, boolean on) { return set(s, UNACKED_ALARM, on); }
  private static BStatus set(BStatus s, int bit, boolean on) { return new BStatus(on ? s.bits | bit : s.bits & ~bit, s.facets); }
  private BStatus(int bits, BFacets facets) { this.bits = bits; this.facets = facets; }

  public int getBits() { return bits; }
  public BFacets getFacets() { return facets; }
  public BObject get(String key) { return facets.get(key); }
  public boolean isOk() { return (bits & (DISABLED | FAULT | DOWN | NULL | STALE)) == 0; }
  public boolean isValid() { return (bits & (DISABLED | FAULT | DOWN | NULL | STALE)) == 0; }
  public boolean isDisabled() { return (bits & DISABLED) != 0; }
  public boolean isFault() { return (bits & FAULT) != 0; }
  public boolean isDown() { return (bits & DOWN) != 0; }
  public boolean isAlarm() { return (bits & ALARM) != 0; }
  public boolean isStale() { return (bits & STALE) != 0; }
  public boolean isOverridden() { return (bits & OVERRIDDEN) != 0; }
  public boolean isNull() { return (bits & NULL) != 0; }
  public boolean isUnackedAlarm() { return (bits & UNACKED_ALARM) != 0; }

  public String encodeToString()
  {
    if (bits == 0) return "{ok}";
    StringBuilder sb = new StringBuilder("{");
    for (int i = 0; i < NAMES.length; i++) if ((bits & (1 << i)) != 0) sb.append(sb.length() > 1 ? "," : "").append(NAMES[i]);
    return sb.append('}').toString();
  }
  public BObject decodeFromString(String s)
  {
    int b = 0;
    for (String n : s.replace("{", "").replace("}", "").split(","))
      for (int i = 0; i < NAMES.length; i++) if (NAMES[i].equals(n.trim())) b |= 1 << i;
    return make(b);
  }
  public boolean equals(Object o) { return o instanceof BStatus && ((BStatus)o).bits == bits && ((BStatus)o).facets.equals(facets); }
  public int hashCode() { return bits; }

  private final int bits;
  private final BFacets facets;
  public static final BStatus ok = new BStatus(0, BFacets.NULL);
  public static final BStatus DEFAULT = ok;
  public static final BStatus nullStatus = new BStatus(NULL, BFacets.NULL);
  public static final BStatus fault = new BStatus(FAULT, BFacets.NULL);
  public static final BStatus down = new BStatus(DOWN, BFacets.NULL);
  public static final BStatus stale = new BStatus(STALE, BFacets.NULL);
  public static final BStatus overridden = new BStatus(OVERRIDDEN, BFacets.NULL);
  public static final BStatus disabled = new BStatus(DISABLED, BFacets.NULL);
  public static final Type TYPE = Sys.loadType(BStatus.class);
  public Type getType() { return TYPE; }
}
