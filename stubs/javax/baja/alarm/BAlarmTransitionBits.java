// Stand-in for the framework's alarm transition bits: the set of source-state transitions
// (to offnormal, fault, normal, alert) a user or class cares about (javax.baja.alarm).
package javax.baja.alarm;

import javax.baja.sys.BBitString;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BAlarmTransitionBits extends BBitString
{
  public static final int TO_OFFNORMAL = 1, TO_FAULT = 2, TO_NORMAL = 4, TO_ALERT = 8;
  private static final String[] TAGS = { "toOffnormal", "toFault", "toNormal", "toAlert" };

  public static BAlarmTransitionBits make(int bits) { return new BAlarmTransitionBits(bits); }
  private BAlarmTransitionBits(int bits) { this.bits = bits; }

  /** True when the transition into that state is one of these bits. */
  /** bits with those of b set (on) or cleared. */
  public static BAlarmTransitionBits make(BAlarmTransitionBits bits, BAlarmTransitionBits b, boolean on) { return make(on ? bits.bits | b.bits : bits.bits & ~b.bits); }
  public boolean isToOffnormal() { return (bits & TO_OFFNORMAL) != 0; }
  public boolean isToFault() { return (bits & TO_FAULT) != 0; }
  public boolean isToNormal() { return (bits & TO_NORMAL) != 0; }
  public boolean includes(BSourceState state) { return (bits & bitOf(state)) != 0; }
  private static int bitOf(BSourceState s) { return s == BSourceState.offnormal ? TO_OFFNORMAL : s == BSourceState.fault ? TO_FAULT : s == BSourceState.normal ? TO_NORMAL : TO_ALERT; }

  public int[] getOrdinals() { return new int[] { TO_OFFNORMAL, TO_FAULT, TO_NORMAL, TO_ALERT }; }
  public String getTag(int ordinal) { return TAGS[Integer.numberOfTrailingZeros(ordinal)]; }
  public boolean getBit(int ordinal) { return (bits & ordinal) != 0; }
  public BBitString getInstance(int[] ordinals) { int b = 0; for (int o : ordinals) b |= o; return make(b); }

  public String encodeToString()
  {
    StringBuilder s = new StringBuilder();
    for (int o : getOrdinals()) if (getBit(o)) s.append(s.length() > 0 ? "|" : "").append(getTag(o));
    return s.length() == 0 ? getEmptyTag() : s.toString();
  }
  public BObject decodeFromString(String s)
  {
    int b = 0;
    for (String t : s.split("\\|")) for (int o : getOrdinals()) if (getTag(o).equals(t.trim())) b |= o;
    return make(b);
  }
  public boolean equals(Object o) { return o instanceof BAlarmTransitionBits && ((BAlarmTransitionBits)o).bits == bits; }
  public int hashCode() { return bits; }

  private final int bits;
  public static final BAlarmTransitionBits ALL = new BAlarmTransitionBits(15);
  public static final BAlarmTransitionBits DEFAULT = ALL;
  public static final Type TYPE = Sys.loadType(BAlarmTransitionBits.class);
  public Type getType() { return TYPE; }
}
