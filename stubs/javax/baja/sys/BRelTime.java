// Stand-in for the framework's relative time (a duration in milliseconds) (javax.baja.sys).
package javax.baja.sys;

public final class BRelTime extends BNumber implements Comparable<BRelTime>, javax.baja.data.BIDataValue
{
  public static BRelTime make(long millis) { return new BRelTime(millis); }
  public static BRelTime makeSeconds(int s) { return new BRelTime(s * 1000L); }
  public static BRelTime makeMinutes(int m) { return new BRelTime(m * 60000L); }
  public static BRelTime makeHours(int h) { return new BRelTime(h * 3600000L); }
  public static BRelTime makeDays(int d) { return new BRelTime(d * 86400000L); }
  private BRelTime(long millis) { this.millis = millis; }

  public long getMillis() { return millis; }
  public int getSeconds() { return (int)(millis / 1000L); }
  public int getMinutes() { return (int)(millis / 60000L); }
  public int getHours() { return (int)(millis / 3600000L); }
  public int getDays() { return (int)(millis / 86400000L); }
  public double getDouble() { return millis; }
  public BRelTime add(BRelTime t) { return make(millis + t.millis); }
  public int compareTo(BRelTime o) { return Long.compare(millis, o.millis); }
  public String encodeToString() { return String.valueOf(millis); }
  public BObject decodeFromString(String s)
  {
    s = s.trim();
    long mul = 1;
    if (s.endsWith("ms")) s = s.substring(0, s.length() - 2);
    else if (s.endsWith("s")) { mul = 1000L; s = s.substring(0, s.length() - 1); }
    else if (s.endsWith("min")) { mul = 60000L; s = s.substring(0, s.length() - 3); }
    else if (s.endsWith("h")) { mul = 3600000L; s = s.substring(0, s.length() - 1); }
    return make((long)(Double.parseDouble(s.trim()) * mul));
  }
  public static String toString(long millis) { return new BRelTime(millis).toString(null); }
  public String toString(Context cx) { return millis % 1000 == 0 ? (millis / 1000) + "s" : millis + "ms"; }
  public boolean equals(Object o) { return o instanceof BRelTime && ((BRelTime)o).millis == millis; }
  public int hashCode() { return Long.hashCode(millis); }

  private final long millis;
  public static final BRelTime DEFAULT = new BRelTime(0);
  public static final BRelTime MILLISECOND = new BRelTime(1);
  public static final BRelTime SECOND = new BRelTime(1000L);
  public static final BRelTime MINUTE = new BRelTime(60000L);
  public static final BRelTime HOUR = new BRelTime(3600000L);
  public static final BRelTime DAY = new BRelTime(86400000L);
  public static final Type TYPE = Sys.loadType(BRelTime.class);
  public Type getType() { return TYPE; }
}
