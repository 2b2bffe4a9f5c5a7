// Stand-in for the framework's slot path ("slot:/a/b") with name escaping (javax.baja.naming).
package javax.baja.naming;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;

public class SlotPath extends OrdQuery
{
  public SlotPath(String s) { super(s.startsWith("slot:") ? s : "slot:" + s); }

  public String[] getNames()
  {
    String b = getBody();
    if (b.startsWith("/")) b = b.substring(1);
    if (b.isEmpty()) return new String[0];
    String[] names = b.split("/");
    return names;
  }
  public int depth() { return getNames().length; }
  public boolean isAbsolute() { return getBody().startsWith("/"); }
  public BOrd toOrd() { return BOrd.make(toString()); }
  /** The path without its last name, or null at the root. */
  public SlotPath getParent()
  {
    String b = getBody();
    int i = b.lastIndexOf('/');
    return i < 0 || b.equals("/") ? null : new SlotPath(i == 0 ? "/" : b.substring(0, i));
  }
  public String toDisplayString() { return unescape(getBody()); }

  /** Walks the names from a base complex; null when a name is missing. */
  static BObject resolve(BObject base, String body)
  {
    BObject cur = base;
    String[] names = new SlotPath(body).getNames();
    for (int i = 0; i < names.length; i++)
    {
      String n = names[i];
      if (n.equals("..")) { cur = ((BComplex)cur).getParent(); continue; }
      if (!(cur instanceof BComplex)) return null;
      BValue v = ((BComplex)cur).get(n);
      // a path ending at an action or topic resolves to the component holding it
      if (v == null) return i == names.length - 1 && ((BComplex)cur).getSlot(n) != null ? cur : null;
      cur = v;
    }
    return cur;
  }

  /** Escapes characters that may not stand in a slot name as $xx hex. */
  public static String escape(String s)
  {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (Character.isLetterOrDigit(c) && c < 128 || c == '_' ) sb.append(c);
      else if (c < 256) sb.append('$').append(String.format("%02x", (int)c));
      else sb.append("$u").append(String.format("%04x", (int)c));
    }
    return sb.toString();
  }

  public static String unescape(String s)
  {
    if (s == null || s.indexOf('$') < 0) return s;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == '$' && i + 2 < s.length() + 0 && s.charAt(i + 1) == 'u' && i + 5 < s.length() + 1) { sb.append((char)Integer.parseInt(s.substring(i + 2, i + 6), 16)); i += 5; }
      else if (c == '$' && i + 2 < s.length() + 1) { sb.append((char)Integer.parseInt(s.substring(i + 1, i + 3), 16)); i += 2; }
      else sb.append(c);
    }
    return sb.toString();
  }

  public static boolean isValidName(String s) { return s != null && !s.isEmpty() && escape(s).equals(s) && !Character.isDigit(s.charAt(0)); }
  public static void verifyValidName(String s) { if (!isValidName(s)) throw new IllegalNameException(s); }
}
