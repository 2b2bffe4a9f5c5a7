// Stand-in for the framework's date value: year, month and day, encoded "yyyy-mm-dd" (javax.baja.sys).
package javax.baja.sys;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

public final class BDate extends BSimple
{
  public static BDate make(int year, BMonth month, int day) { return new BDate(LocalDate.of(year, month.getMonthOfYear(), day)); }
  private BDate(LocalDate d) { this.d = d; }

  public String encodeToString() { return d.toString(); }
  /** The day of the week, 0 Sunday to 6 Saturday. */
  public int getDayOfWeek() { return d.getDayOfWeek().getValue() % 7; }
  public BDate nextDay() { return new BDate(d.plusDays(1)); }
  public boolean isAfter(BDate o) { return d.isAfter(o.d); }
  public boolean isBefore(BDate o) { return d.isBefore(o.d); }
  public static BDate today() { return new BDate(LocalDate.now()); }
  public BDate nextYear() { return new BDate(d.plusYears(1)); }
  /** The days from o to this date (negative when this date is earlier). */
  public int delta(BDate o) { return (int)java.time.temporal.ChronoUnit.DAYS.between(o.d, d); }
  public BObject decodeFromString(String s) throws java.io.IOException
  {
    try { return new BDate(LocalDate.parse(s)); }
    catch (DateTimeParseException e) { throw new java.io.IOException("Invalid date: " + s, e); }
  }
  public boolean equals(Object o) { return o instanceof BDate && ((BDate)o).d.equals(d); }
  public int hashCode() { return d.hashCode(); }

  private final LocalDate d;
  public static final BDate DEFAULT = new BDate(LocalDate.of(1970, 1, 1));
  public static final BDate NULL = DEFAULT;
  public static final Type TYPE = Sys.loadType(BDate.class);
  public Type getType() { return TYPE; }
}
