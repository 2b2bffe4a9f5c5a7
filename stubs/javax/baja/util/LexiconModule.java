// Stand-in for the framework's lexicon of the module a class belongs to (javax.baja.util).
package javax.baja.util;

import javax.baja.sys.Context;

public final class LexiconModule
{
  public static LexiconModule make(Class<?> cls) { return new LexiconModule(Lexicon.make(cls)); }

  public static LexiconModule make(String module) { return new LexiconModule(Lexicon.make(module)); }
  public static LexiconModule make(javax.baja.sys.Type type) { return new LexiconModule(Lexicon.make(type.getModuleName())); }

  private LexiconModule(Lexicon lex) { this.lex = lex; }

  /**
   * The context's language is ignored in this stub.
   */
  public String getText(String key, Context cx) { return lex.getText(key); }
  public String getText(String key, Context cx, Object[] args)
  {
    String t = lex.getText(key);
    return args == null || args.length == 0 ? t : java.text.MessageFormat.format(t.replace("'", "''"), args);
  }
  public String getHtmlSafe(String key, Context cx) { return javax.baja.io.HtmlWriter.escape(lex.getText(key)); }
  public String get(String key, Context cx) { return lex.get(key); }

  private final Lexicon lex;
}
