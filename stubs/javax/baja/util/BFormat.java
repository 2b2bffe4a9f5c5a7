// Stand-in for the framework's format pattern: text with %slotPath% and %lexicon(module:key)%
// parts resolved against an object when formatted (javax.baja.util).
package javax.baja.util;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BFormat extends BSimple
{
  public static BFormat make(String pattern) { return pattern == null || pattern.isEmpty() ? DEFAULT : new BFormat(pattern); }
  private BFormat(String pattern) { this.pattern = pattern; }

  public String getFormat() { return pattern; }
  public String format(Object target) { return format(target, null); }

  public String format(Object target, Context cx)
  {
    StringBuilder out = new StringBuilder();
    int i = 0;
    while (i < pattern.length())
    {
      char c = pattern.charAt(i);
      int end = c == '%' ? pattern.indexOf('%', i + 1) : -1;
      if (end < 0) { out.append(c); i++; continue; }
      String script = pattern.substring(i + 1, end);
      out.append(script.isEmpty() ? "%" : eval(script, target));
      i = end + 1;
    }
    return out.toString();
  }

  private static String eval(String script, Object target)
  {
    if (script.startsWith("lexicon(") && script.endsWith(")"))
    {
      String spec = script.substring(8, script.length() - 1);
      int colon = spec.indexOf(':');
      return Lexicon.make(spec.substring(0, colon)).getText(spec.substring(colon + 1));
    }
    Object cur = target;
    for (String name : script.split("\\."))
    {
      if (cur instanceof BComplex && ((BComplex)cur).getSlot(name) != null) cur = ((BComplex)cur).get(name);
      else if (cur instanceof BComplex && name.equals("displayName")) cur = ((BComplex)cur).getDisplayName(null);
      else if (cur instanceof BComplex && name.equals("name")) cur = ((BComplex)cur).getName();
      else if (cur instanceof BComplex && name.equals("parent")) cur = ((BComplex)cur).getParent();
      else return "%" + script + "%";
    }
    return cur instanceof BValue ? ((BValue)cur).toString(null) : String.valueOf(cur);
  }

  public String encodeToString() { return pattern; }
  public BObject decodeFromString(String s) { return make(s); }
  public boolean equals(Object o) { return o instanceof BFormat && ((BFormat)o).pattern.equals(pattern); }
  public int hashCode() { return pattern.hashCode(); }

  private final String pattern;
  public static final BFormat DEFAULT = new BFormat("");
  public static final Type TYPE = Sys.loadType(BFormat.class);
  public Type getType() { return TYPE; }
}
