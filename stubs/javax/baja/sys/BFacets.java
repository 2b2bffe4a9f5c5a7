// Stand-in for the framework's facets: an immutable name/value map of metadata (javax.baja.sys).
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BFacets extends BSimple implements Context
{
  /** The object these facets were made with, if any (none here). */
  public Object getPickle() { return null; }
  public static final String UNITS = "units";
  public static final String MIN = "min";
  public static final String MAX = "max";
  public static final String PRECISION = "precision";
  public static final String RADIX = "radix";
  public static final String RANGE = "range";
  public static final String TRUE_TEXT = "trueText";
  public static final String FALSE_TEXT = "falseText";
  public static final String FIELD_WIDTH = "fieldWidth";
  public static final String MULTI_LINE = "multiLine";
  public static final String SHOW_MILLISECONDS = "showMilliseconds";
  public static final String SHOW_SECONDS = "showSeconds";
  public static final String SHOW_DATE = "showDate";
  public static final String SHOW_TIME = "showTime";
  public static final String FIELD_EDITOR = "fieldEditor";
  public static final String UX_FIELD_EDITOR = "uxFieldEditor";
  public static final String TARGET_TYPE = "targetType";
  public static final String SECURITY = "security";
  public static final String TIME_ZONE = "TimeZone";

  public static BFacets make(String key, BObject value) { return make(new String[] { key }, new BObject[] { value }); }
  public static BFacets make(String k1, BObject v1, String k2, BObject v2) { return make(new String[] { k1, k2 }, new BObject[] { v1, v2 }); }
  public static BFacets make(String k1, BObject v1, String k2, BObject v2, String k3, BObject v3) { return make(new String[] { k1, k2, k3 }, new BObject[] { v1, v2, v3 }); }
  public static BFacets make(String k1, BObject v1, String k2, BObject v2, String k3, BObject v3, String k4, BObject v4) { return make(new String[] { k1, k2, k3, k4 }, new BObject[] { v1, v2, v3, v4 }); }
  public static BFacets make(String key, String value) { return make(key, BString.make(value)); }
  public static BFacets make(String key, boolean value) { return make(key, BBoolean.make(value)); }
  public static BFacets make(String key, int value) { return make(key, BInteger.make(value)); }
  public static BFacets make(String key, long value) { return make(key, BLong.make(value)); }
  public static BFacets make(String[] keys, BObject[] values)
  {
    BFacets f = new BFacets();
    for (int i = 0; i < keys.length; i++) if (values[i] != null) f.map.put(keys[i], values[i]);
    return f;
  }
  public static BFacets make(String[] keys, javax.baja.data.BIDataValue[] values) { return make(keys, java.util.Arrays.copyOf(values, values.length, BObject[].class)); }
  public static BFacets make(Map<String, ?> map) { BFacets f = new BFacets(); map.forEach((k, v) -> f.map.put(k, (BObject)v)); return f; }
  public static BFacets make(BFacets f, String key, BObject value) { return make(f, make(key, value)); }
  /** The union of two facets; b's values win. */
  public static BFacets make(BFacets a, BFacets b)
  {
    BFacets f = new BFacets();
    if (a != null) f.map.putAll(a.map);
    if (b != null) f.map.putAll(b.map);
    return f;
  }
  public static BFacets makeRemove(BFacets a, String key) { BFacets f = make(a, null); f.map.remove(key); return f; }
  public static BFacets makeInt(javax.baja.units.BUnit unit) { return make(UNITS, unit); }
  public static BFacets makeInt(javax.baja.units.BUnit unit, int min, int max) { return make(UNITS, unit, MIN, BInteger.make(min), MAX, BInteger.make(max)); }
  public static BFacets makeInt(javax.baja.units.BUnit unit, int min, int max, int radix) { return make(makeInt(unit, min, max), make(RADIX, BInteger.make(radix))); }
  public static BFacets makeNumeric(javax.baja.units.BUnit unit, int precision, double min, double max) { return make(makeNumeric(unit, precision), make(MIN, BDouble.make(min), MAX, BDouble.make(max))); }
  public static BFacets makeInt(int min, int max) { return make(MIN, BInteger.make(min), MAX, BInteger.make(max)); }
  public static BFacets makeNumeric(javax.baja.units.BUnit unit, int precision) { return make(UNITS, unit, PRECISION, BInteger.make(precision)); }
  public static BFacets makeNumeric(int precision) { return make(PRECISION, BInteger.make(precision)); }
  public static BFacets makeBoolean(String trueText, String falseText) { return make(TRUE_TEXT, BString.make(trueText), FALSE_TEXT, BString.make(falseText)); }
  public static BFacets makeEnum(BEnumRange range) { return make(RANGE, range); }
  private BFacets() {}

  public BObject get(String key) { return map.get(key); }
  public BObject get(String key, BObject def) { BObject v = map.get(key); return v == null ? def : v; }
  public BObject getFacet(String key) { return map.get(key); }
  public BFacets getFacets() { return this; }
  public String gets(String key, String def) { BObject v = map.get(key); return v == null ? def : v instanceof BString ? ((BString)v).getString() : v.toString(); }
  public int geti(String key, int def) { BObject v = map.get(key); return v instanceof BNumber ? ((BNumber)v).getInt() : def; }
  public double getd(String key, double def) { BObject v = map.get(key); return v instanceof BNumber ? ((BNumber)v).getDouble() : def; }
  public boolean getb(String key, boolean def) { BObject v = map.get(key); return v instanceof BBoolean ? ((BBoolean)v).getBoolean() : def; }
  public String[] list() { return map.keySet().toArray(new String[0]); }
  public boolean isNull() { return map.isEmpty(); }
  public int size() { return map.size(); }
  public Map<String, BObject> toMap() { return new LinkedHashMap<>(map); }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, BObject> e : map.entrySet())
    {
      if (sb.length() > 0) sb.append('|');
      String v;
      try { v = e.getValue() instanceof BSimple ? ((BSimple)e.getValue()).encodeToString() : String.valueOf(e.getValue()); }
      catch (Exception ex) { v = String.valueOf(e.getValue()); }
      sb.append(e.getKey()).append('=').append(Character.toLowerCase(e.getValue().getType().getTypeName().charAt(0))).append(':').append(v);
    }
    return sb.toString();
  }
  /** Decodes "key=s:text|key=i:12|key=b:true|key=d:1.5" (s string, i integer, b boolean, d double). */
  public BObject decodeFromString(String s)
  {
    BFacets f = new BFacets();
    if (s.trim().isEmpty()) return f;
    for (String part : s.split("\\|"))
    {
      int eq = part.indexOf('=');
      String key = part.substring(0, eq), val = part.substring(eq + 1);
      BObject v;
      if (val.startsWith("i:")) v = BInteger.make(val.substring(2));
      else if (val.startsWith("b:")) v = BBoolean.make(val.substring(2));
      else if (val.startsWith("d:")) v = BDouble.make(val.substring(2));
      else v = BString.make(val.startsWith("s:") ? val.substring(2) : val);
      f.map.put(key, v);
    }
    return f;
  }
  public boolean equals(Object o) { return o instanceof BFacets && ((BFacets)o).map.equals(map); }
  public int hashCode() { return map.hashCode(); }

  private final Map<String, BObject> map = new LinkedHashMap<>();
  public static final BFacets NULL = new BFacets();
  public static final BFacets DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BFacets.class);
  public Type getType() { return TYPE; }
}
