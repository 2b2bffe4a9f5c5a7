// Stand-in for the framework's enumeration range: ordinals and their tags (javax.baja.sys).
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BEnumRange extends BSimple
{
  public static BEnumRange make(String[] tags)
  {
    int[] ords = new int[tags.length];
    for (int i = 0; i < ords.length; i++) ords[i] = i;
    return make(ords, tags);
  }
  public static BEnumRange make(int[] ordinals, String[] tags)
  {
    BEnumRange r = new BEnumRange();
    for (int i = 0; i < ordinals.length; i++) r.tags.put(ordinals[i], tags[i]);
    return r;
  }
  public static BEnumRange make(Type frozen)
  {
    Class<?> c = frozen.getTypeClass();
    return BFrozenEnum.class.isAssignableFrom(c) ? BFrozenEnum.range(c) : ((BEnum)frozen.getInstance()).getRange();
  }
  static BEnumRange makeFrozen(Map<Integer, BEnum> values, Map<Integer, String> tags)
  {
    BEnumRange r = new BEnumRange();
    r.tags.putAll(tags);
    r.frozen.putAll(values);
    return r;
  }
  private BEnumRange() {}

  public int[] getOrdinals() { return tags.keySet().stream().mapToInt(Integer::intValue).toArray(); }
  public boolean isOrdinal(int o) { return tags.containsKey(o); }
  public boolean isTag(String t) { return tags.containsValue(t); }
  public String getTag(int o) { String t = tags.get(o); return t != null ? t : String.valueOf(o); }
  public int tagToOrdinal(String tag)
  {
    for (Map.Entry<Integer, String> e : tags.entrySet()) if (e.getValue().equals(tag)) return e.getKey();
    throw new IllegalArgumentException("No tag " + tag);
  }
  public String getDisplayTag(int o, Context cx) { return getTag(o); }
  public BEnum get(int ordinal)
  {
    BEnum e = frozen.get(ordinal);
    if (e != null) return e;
    if (!frozen.isEmpty()) throw new IllegalArgumentException("Invalid ordinal " + ordinal);
    return BDynamicEnum.make(ordinal, this);
  }
  public BEnum get(int ordinal, boolean check) { return get(ordinal); }
  public BEnum get(String tag)
  {
    for (Map.Entry<Integer, String> e : tags.entrySet()) if (e.getValue().equals(tag)) return get(e.getKey());
    try { return get(Integer.parseInt(tag)); }
    catch (NumberFormatException e) { throw new InvalidEnumException("Invalid tag " + tag); }
  }
  public BEnumRange getFrozenType() { return this; }
  public boolean isEmpty() { return tags.isEmpty(); }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<Integer, String> e : tags.entrySet()) sb.append(sb.length() == 0 ? "" : ",").append(e.getValue()).append('=').append(e.getKey());
    return "{" + sb + "}";
  }
  public BObject decodeFromString(String s)
  {
    BEnumRange r = new BEnumRange();
    s = s.trim();
    if (s.startsWith("{")) s = s.substring(1, s.length() - 1);
    int i = 0;
    for (String part : s.split(","))
    {
      if (part.isEmpty()) continue;
      int eq = part.indexOf('=');
      if (eq < 0) r.tags.put(i++, part.trim());
      else r.tags.put(Integer.parseInt(part.substring(eq + 1).trim()), part.substring(0, eq).trim());
    }
    return r;
  }
  public boolean equals(Object o) { return o instanceof BEnumRange && ((BEnumRange)o).tags.equals(tags); }
  public int hashCode() { return tags.hashCode(); }

  private final Map<Integer, String> tags = new LinkedHashMap<>();
  private final Map<Integer, BEnum> frozen = new LinkedHashMap<>();
  public static final BEnumRange DEFAULT = new BEnumRange();
  public static final BEnumRange NULL = DEFAULT;
  public static final Type TYPE = Sys.loadType(BEnumRange.class);
  public Type getType() { return TYPE; }
}
