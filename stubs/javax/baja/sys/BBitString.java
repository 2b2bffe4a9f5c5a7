// Stand-in for the framework's base of bit-string simples: a set of named bits, each with its
// ordinal and tag (javax.baja.sys).
package javax.baja.sys;

import javax.baja.nre.util.TextUtil;

public abstract class BBitString extends BSimple
{
  /** The ordinals of all bits this bit string type defines. */
  public abstract int[] getOrdinals();
  public abstract String getTag(int ordinal);
  public abstract boolean getBit(int ordinal);
  /** The instance of this type with just those bits set. */
  public abstract BBitString getInstance(int[] ordinals);
  /** The tag naming the value with no bit set. */
  public String getEmptyTag() { return "none"; }
  public String getDisplayTag(int ordinal, Context cx) { return TextUtil.toFriendly(getTag(ordinal)); }

  public static final Type TYPE = Sys.loadType(BBitString.class);
}
