// Stand-in for the framework's time of day (javax.baja.sys).
package javax.baja.sys;

import java.time.LocalTime;

public final class BTime extends BSimple
{
  public static BTime make(int hour, int minute, int second) { return new BTime(LocalTime.of(hour, minute, second)); }
  private BTime(LocalTime t) { this.t = t; }

  public int getHour() { return t.getHour(); }
  public int getMinute() { return t.getMinute(); }
  public int getSecond() { return t.getSecond(); }

  /** HH:mm:ss, or HH:mm when the facets say showSeconds=false. */
  public String toString(Context cx)
  {
    BObject s = cx instanceof BFacets ? ((BFacets)cx).get("showSeconds") : null;
    String hm = String.format("%02d:%02d", getHour(), getMinute());
    return s instanceof BBoolean && !((BBoolean)s).getBoolean() ? hm : hm + String.format(":%02d", getSecond());
  }
  public String encodeToString() { return toString(null); }
  public BObject decodeFromString(String s) { return new BTime(LocalTime.parse(s.trim())); }
  public boolean equals(Object o) { return o instanceof BTime && ((BTime)o).t.equals(t); }
  public int hashCode() { return t.hashCode(); }

  private final LocalTime t;
  public static final BTime DEFAULT = make(0, 0, 0);
  public static final Type TYPE = Sys.loadType(BTime.class);
  public Type getType() { return TYPE; }
}
