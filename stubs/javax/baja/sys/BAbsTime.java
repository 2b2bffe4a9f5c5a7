// Stand-in for the framework's absolute time (milliseconds since the epoch, in a time zone) (javax.baja.sys).
package javax.baja.sys;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import javax.baja.timezone.BTimeZone;

public final class BAbsTime extends BSimple implements Comparable<BAbsTime>
{
  public static BAbsTime now() { return new BAbsTime(Clock.millis(), ZoneId.systemDefault()); }
  public static BAbsTime make() { return now(); }
  /** An ISO 8601 time (2020-01-02T03:04:05Z, or with an offset). */
  public static BAbsTime make(String iso) { return make(java.time.OffsetDateTime.parse(iso).toInstant().toEpochMilli()); }
  public BAbsTime toUtcTime() { return new BAbsTime(millis, ZoneId.of("UTC")); }
  public static BAbsTime make(long millis) { return new BAbsTime(millis, ZoneId.systemDefault()); }
  public static BAbsTime make(long millis, BTimeZone tz) { return new BAbsTime(millis, tz == null ? ZoneId.systemDefault() : tz.getZoneId()); }
  public static BAbsTime make(int year, BMonth month, int day) { return make(year, month, day, 0, 0, 0, 0); }
  public static BAbsTime make(int year, BMonth month, int day, int hour, int min) { return make(year, month, day, hour, min, 0, 0); }
  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec) { return make(year, month, day, hour, min, sec, 0); }
  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec, int ms)
  {
    ZonedDateTime z = ZonedDateTime.of(year, month.getMonthOfYear(), day, hour, min, sec, ms * 1000000, ZoneId.systemDefault());
    return new BAbsTime(z.toInstant().toEpochMilli(), ZoneId.systemDefault());
  }
  public static int getDaysInMonth(int year, BMonth month) { return java.time.YearMonth.of(year, month.getMonthOfYear()).lengthOfMonth(); }
  private BAbsTime(long millis, ZoneId zone) { this.millis = millis; this.zone = zone; }

  public long getMillis() { return millis; }
  public boolean isNull() { return millis == 0; }
  private ZonedDateTime z() { return Instant.ofEpochMilli(millis).atZone(zone); }
  public int getYear() { return z().getYear(); }
  public BMonth getMonth() { return BMonth.make(z().getMonthValue() - 1); }
  public int getDay() { return z().getDayOfMonth(); }
  public int getHour() { return z().getHour(); }
  public int getMinute() { return z().getMinute(); }
  public int getSecond() { return z().getSecond(); }
  public int getMillisecond() { return z().getNano() / 1000000; }
  /**
   * Sunday 0 to Saturday 6 as an int here; the framework answers a BWeekday.
   */
  public int getWeekday() { return z().getDayOfWeek().getValue() % 7; }
  public BTimeZone getTimeZone() { return BTimeZone.make(zone); }
  public BAbsTime nextDay() { return new BAbsTime(z().plusDays(1).toInstant().toEpochMilli(), zone); }
  public BAbsTime timeOfDay(int hour, int min, int sec, int ms) { return new BAbsTime(z().withHour(hour).withMinute(min).withSecond(sec).withNano(ms * 1000000).toInstant().toEpochMilli(), zone); }
  public BAbsTime add(BRelTime t) { return new BAbsTime(millis + t.getMillis(), zone); }
  public BAbsTime subtract(BRelTime t) { return new BAbsTime(millis - t.getMillis(), zone); }
  public BRelTime delta(BAbsTime t) { return BRelTime.make(t.millis - millis); }
  public boolean isBefore(BAbsTime t) { return millis < t.millis; }
  public boolean isAfter(BAbsTime t) { return millis > t.millis; }
  public int compareTo(BAbsTime o) { return Long.compare(millis, o.millis); }
  public String encodeToString() { return millis == 0 ? "null" : z().toOffsetDateTime().format(java.time.format.DateTimeFormatter.ofPattern(getMillisecond() == 0 ? "uuuu-MM-dd'T'HH:mm:ssXXX" : "uuuu-MM-dd'T'HH:mm:ss.SSSXXX")); }
  public BObject decodeFromString(String s)
  {
    if (s.equals("null")) return DEFAULT;
    return make(java.time.OffsetDateTime.parse(s).toInstant().toEpochMilli());
  }
  public boolean equals(Object o) { return o instanceof BAbsTime && ((BAbsTime)o).millis == millis; }
  public int hashCode() { return Long.hashCode(millis); }

  private final long millis;
  private final ZoneId zone;
  public static final BAbsTime DEFAULT = new BAbsTime(0, ZoneId.systemDefault());
  public static final BAbsTime NULL = DEFAULT;
  public static final BAbsTime END_OF_TIME = new BAbsTime(253402300799000L, ZoneId.systemDefault());
  /** The same time in this machine's time zone. */
  public BAbsTime toLocalTime() { return this; }
  public static final Type TYPE = Sys.loadType(BAbsTime.class);
  public Type getType() { return TYPE; }
}
