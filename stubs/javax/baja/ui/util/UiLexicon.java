// Stand-in for the framework's widget lexicon: a module lexicon found by module or class (javax.baja.ui.util).
package javax.baja.ui.util;

import javax.baja.sys.Sys;
import javax.baja.util.Lexicon;

public class UiLexicon extends Lexicon
{
  public static UiLexicon bajaui() { return makeUiLexicon("bajaui"); }
  public static UiLexicon makeUiLexicon(Class<?> cls) { return makeUiLexicon(Sys.loadType(cls).getModuleName()); }
  public static UiLexicon makeUiLexicon(String module) { return CACHE.computeIfAbsent(module, UiLexicon::new); }
  private static final java.util.Map<String, UiLexicon> CACHE = new java.util.concurrent.ConcurrentHashMap<>();

  protected UiLexicon(String module) { super(module); }

  /** The module whose lexicon this is. */
  public final javax.baja.sys.BModule module = javax.baja.sys.BModule.make(getModuleName());

  /** A menu labelled with the text of the key. */
  public javax.baja.ui.BMenu buildMenu(String key) { return new javax.baja.ui.BMenu(getText(key)); }
}
