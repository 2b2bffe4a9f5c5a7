// Stand-in for the framework's fixed enumerations: the range is the class's public static
// final constants of its own type (tag = field name) (javax.baja.sys).
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BFrozenEnum extends BEnum implements BIEnum
{
  protected BFrozenEnum(int ordinal) { this.ordinal = ordinal; }

  public int getOrdinal() { return ordinal; }
  public BEnum getEnum() { return this; }
  public String getTag() { return getRange().getTag(ordinal); }
  public String getDisplayTag(Context cx) { return javax.baja.util.Lexicon.make(getType().getModuleName()).get(getTag(), getTag()); }
  public BEnumRange getRange() { return range(getClass()); }
  /** The range of a frozen enum class: its static values, tagged by their field names. */
  static BEnumRange range(Class<?> cls) { return RANGES.computeIfAbsent(cls, BFrozenEnum::rangeOf); }
  public boolean is(BFrozenEnum e) { return e != null && e.ordinal == ordinal && e.getClass() == getClass(); }
  public boolean equals(Object o) { return o instanceof BFrozenEnum && ((BFrozenEnum)o).ordinal == ordinal && o.getClass() == getClass(); }
  public int hashCode() { return ordinal; }
  public String encodeToString() { return getTag(); }
  public BObject decodeFromString(String s) { return (BObject)getRange().get(s.trim()); }

  private static BEnumRange rangeOf(Class<?> cls)
  {
    Map<Integer, BEnum> byOrdinal = new LinkedHashMap<>();
    Map<Integer, String> tags = new LinkedHashMap<>();
    for (Field f : cls.getDeclaredFields())
    {
      int m = f.getModifiers();
      if (!Modifier.isStatic(m) || f.getType() != cls || f.getName().equals("DEFAULT")) continue;
      try
      {
        f.setAccessible(true);
        BFrozenEnum e = (BFrozenEnum)f.get(null);
        if (e != null && !byOrdinal.containsKey(e.ordinal)) { byOrdinal.put(e.ordinal, e); tags.put(e.ordinal, f.getName()); }
      }
      catch (Exception ex) { /* skip */ }
    }
    return BEnumRange.makeFrozen(byOrdinal, tags);
  }
  private static final Map<Class<?>, BEnumRange> RANGES = new ConcurrentHashMap<>();

  private final int ordinal;
  public static final Type TYPE = Sys.loadType(BFrozenEnum.class);
}
