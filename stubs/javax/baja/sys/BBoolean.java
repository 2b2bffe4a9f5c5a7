// Stand-in for the framework's boolean value (javax.baja.sys).
package javax.baja.sys;

public final class BBoolean extends BEnum implements BIBoolean, javax.baja.data.BIDataValue
{
  public static BBoolean make(boolean b) { return b ? TRUE : FALSE; }
  public static BBoolean make(String s) { return make(Boolean.parseBoolean(s.trim())); }
  private BBoolean(boolean b) { this.b = b; }
  /** The facets' trueText/falseText, else true/false. */
  public static String toString(boolean b, Context cx)
  {
    // Reads only a BFacets context; the framework reads any context's facets.
    BObject t = cx instanceof BFacets ? ((BFacets)cx).get(b ? BFacets.TRUE_TEXT : BFacets.FALSE_TEXT) : null;
    return t != null ? t.toString() : String.valueOf(b);
  }

  public boolean getBoolean() { return b; }
  public int getOrdinal() { return b ? 1 : 0; }
  public String getTag() { return String.valueOf(b); }
  public BEnumRange getRange() { return BEnumRange.make(new String[] { "false", "true" }); }
  public boolean isActive() { return b; }
  public String encodeToString() { return String.valueOf(b); }
  public BObject decodeFromString(String s) { return make(s); }

  private final boolean b;
  public static final BBoolean TRUE = new BBoolean(true);
  public static final BBoolean FALSE = new BBoolean(false);
  public static final BBoolean DEFAULT = FALSE;
  public static final Type TYPE = Sys.loadType(BBoolean.class);
  public Type getType() { return TYPE; }
}
