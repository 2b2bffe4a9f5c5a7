// Stand-in for the framework's lexicon text reference of the security dashboard: a type's module,
// a key and the arguments its pattern takes.
package javax.baja.security.dashboard;

import javax.baja.sys.BSimple;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

public final class LexiconFormatInfo
{
  public static LexiconFormatInfo make(Type type, String key) { return make(type, key, new BSimple[0]); }
  public static LexiconFormatInfo make(Type type, String key, BSimple[] args) { return new LexiconFormatInfo(type, key, args); }
  private LexiconFormatInfo(Type type, String key, BSimple[] args) { this.type = type; this.key = key; this.args = args; }

  /** The lexicon text with the arguments in place of {0}, {1}, ... */
  public String format()
  {
    Object[] a = new Object[args.length];
    for (int i = 0; i < a.length; i++) a[i] = args[i].toString();
    return Lexicon.make(type).getText(key, a);
  }

  public String toString() { return format(); }

  private final Type type;
  private final String key;
  private final BSimple[] args;
}
