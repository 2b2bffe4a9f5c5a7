// Stand-in for the framework's days-of-the-week bit string: bit 0 Sunday to bit 6 Saturday
// (javax.baja.util).
package javax.baja.util;

import javax.baja.sys.*;

public final class BDaysOfWeekBits extends BBitString
{
  private static final String[] TAGS = { "sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday" };

  public static BDaysOfWeekBits make(int bits) { return new BDaysOfWeekBits(bits & 0x7f); }
  private BDaysOfWeekBits(int bits) { this.bits = bits; }

  public int getBits() { return bits; }
  public int[] getOrdinals() { return new int[] { 0, 1, 2, 3, 4, 5, 6 }; }
  public String getTag(int ordinal) { return TAGS[ordinal]; }
  public boolean getBit(int ordinal) { return (bits & (1 << ordinal)) != 0; }
  public BBitString getInstance(int[] ordinals) { int b = 0; for (int o : ordinals) b |= 1 << o; return make(b); }

  public String encodeToString()
  {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < 7; i++) if (getBit(i)) s.append(s.length() == 0 ? "" : "|").append(TAGS[i]);
    return s.length() == 0 ? getEmptyTag() : s.toString();
  }
  public BObject decodeFromString(String s)
  {
    int b = 0;
    for (String t : s.split("\\|")) { int i = java.util.Arrays.asList(TAGS).indexOf(t.trim()); if (i >= 0) b |= 1 << i; }
    return make(b);
  }
  public boolean equals(Object o) { return o instanceof BDaysOfWeekBits && ((BDaysOfWeekBits)o).bits == bits; }
  public int hashCode() { return bits; }

  private final int bits;
  public static final BDaysOfWeekBits DEFAULT = make(0x7f);
  public static final Type TYPE = Sys.loadType(BDaysOfWeekBits.class);
  public Type getType() { return TYPE; }
}
