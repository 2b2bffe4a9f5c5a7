// Stand-in for the framework's name map: display name formats by slot name, immutable
// (javax.baja.util). Text: "name=format" entries joined by ";" (";" and "\" in a format escaped by "\").
package javax.baja.util;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BNameMap extends BSimple
{
  public static BNameMap make(BNameMap map, String name, BFormat format)
  {
    BNameMap m = new BNameMap(map.entries);
    m.entries.put(name, format);
    return m;
  }
  public static BNameMap remove(BNameMap map, String name)
  {
    BNameMap m = new BNameMap(map.entries);
    m.entries.remove(name);
    return m;
  }
  private BNameMap(Map<String, BFormat> entries) { this.entries.putAll(entries); }

  public BFormat get(String name) { return entries.get(name); }
  public String[] list() { return entries.keySet().toArray(new String[0]); }

  public String encodeToString()
  {
    StringBuilder b = new StringBuilder();
    for (Map.Entry<String, BFormat> e : entries.entrySet())
      b.append(b.length() == 0 ? "" : ";").append(e.getKey()).append('=').append(e.getValue().encodeToString().replace("\\", "\\\\").replace(";", "\\;"));
    return b.toString();
  }
  public BObject decodeFromString(String s)
  {
    BNameMap m = new BNameMap(Map.of());
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i <= s.length(); i++)
    {
      char c = i < s.length() ? s.charAt(i) : ';';
      if (c == '\\' && i + 1 < s.length()) { cur.append(s.charAt(++i)); continue; }
      if (c != ';') { cur.append(c); continue; }
      int eq = cur.indexOf("=");
      if (eq > 0) m.entries.put(cur.substring(0, eq), BFormat.make(cur.substring(eq + 1)));
      cur.setLength(0);
    }
    return m;
  }
  public boolean equals(Object o) { return o instanceof BNameMap && ((BNameMap)o).entries.equals(entries); }
  public int hashCode() { return entries.hashCode(); }
  public String toString() { return encodeToString(); }

  private final Map<String, BFormat> entries = new LinkedHashMap<>();
  public static final BNameMap NULL = new BNameMap(Map.of());
  public static final BNameMap DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BNameMap.class);
  public Type getType() { return TYPE; }
}
