// Stand-in for the framework's text held as a lexicon key of a module (javax.baja.util), looked up when shown.
package javax.baja.util;

import javax.baja.sys.Context;
import javax.baja.sys.Type;

public final class LexiconText
{
  public static LexiconText make(Type type, String key) { return new LexiconText(type.getModuleName(), key); }
  public static LexiconText make(String module, String key) { return new LexiconText(module, key); }

  private LexiconText(String module, String key) { this.module = module; this.key = key; }

  public String getText() { return Lexicon.make(module).getText(key); }
  public String getText(Context cx) { return getText(); }
  public String toString() { return getText(); }

  private final String module, key;
}
