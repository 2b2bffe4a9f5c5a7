// Stand-in for the framework's slot flag bits (javax.baja.sys).
package javax.baja.sys;

public final class Flags
{
  public static final int READONLY = 0x1;
  public static final int TRANSIENT = 0x2;
  public static final int HIDDEN = 0x4;
  public static final int SUMMARY = 0x8;
  public static final int ASYNC = 0x10;
  public static final int NO_RUN = 0x20;
  public static final int DEFAULT_ON_CLONE = 0x40;
  public static final int CONFIRM_REQUIRED = 0x80;
  public static final int OPERATOR = 0x100;
  public static final int EXECUTE_ON_CLIENT = 0x200;
  public static final int USER_DEFINED_1 = 0x400;
  public static final int USER_DEFINED_2 = 0x800;
  public static final int USER_DEFINED_3 = 0x1000;
  public static final int USER_DEFINED_4 = 0x2000;
  public static final int NON_CRITICAL = 0x4000;
  public static final int LINK_TARGET = 0x8000;
  public static final int FAN_IN = 0x10000;
  public static final int NO_AUDIT = 0x20000;
  public static final int METADATA = 0x40000;
  public static final int COMPOSITE = 0x80000;
  public static final int REMOVE_ON_CLONE = 0x100000;

  public static boolean isReadonly(BComplex c, Slot s) { return (c.getFlags(s) & READONLY) != 0; }
  public static boolean isOperator(BComplex c, Slot s) { return (c.getFlags(s) & OPERATOR) != 0; }
  public static boolean isHidden(BComplex c, Slot s) { return (c.getFlags(s) & HIDDEN) != 0; }
  public static boolean isTransient(BComplex c, Slot s) { return (c.getFlags(s) & TRANSIENT) != 0; }
  public static boolean isSummary(BComplex c, Slot s) { return (c.getFlags(s) & SUMMARY) != 0; }
  public static boolean isUserDefined1(BComplex c, Slot s) { return (c.getFlags(s) & USER_DEFINED_1) != 0; }

  /** The flags as letters (r readonly, t transient, h hidden, s summary, ...), and back. */
  public static String encodeToString(int flags)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < LETTERS.length(); i++) if ((flags & (1 << i)) != 0) sb.append(LETTERS.charAt(i));
    return sb.toString();
  }
  public static int decodeFromString(String s)
  {
    int flags = 0;
    for (char c : s.toCharArray()) { int i = LETTERS.indexOf(c); if (i >= 0) flags |= 1 << i; }
    return flags;
  }
  private static final String LETTERS = "rthsandcox1234NLFAMCR";

  private Flags() {}
}
