// Stand-in for the framework's icon reference (an ord to an image; nothing is painted here) (javax.baja.sys).
package javax.baja.sys;

import javax.baja.naming.BOrd;

public final class BIcon extends BSimple
{
  public static BIcon std(String name) { return new BIcon(BOrd.make("module://icons/x16/" + name)); }
  public static BIcon make(String ord) { return new BIcon(BOrd.make(ord)); }
  public static BIcon make(BOrd ord) { return new BIcon(ord); }
  /**
   * The overlay is ignored here, unlike the framework, which combines both icons.
   */
  public static BIcon make(BIcon base, BIcon overlay) { return base; }
  private BIcon(BOrd ord) { this.ord = ord; }

  public BOrd getOrd() { return ord; }
  public String encodeToString() { return ord.toString(); }
  public BObject decodeFromString(String s) { return make(s); }
  public boolean equals(Object o) { return o instanceof BIcon && ((BIcon)o).ord.equals(ord); }
  public int hashCode() { return ord.hashCode(); }

  private final BOrd ord;
  public static final BIcon DEFAULT = new BIcon(BOrd.NULL);
  public static final Type TYPE = Sys.loadType(BIcon.class);
  public Type getType() { return TYPE; }
}
