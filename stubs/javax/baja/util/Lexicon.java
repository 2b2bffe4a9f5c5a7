// Stand-in for the framework's lexicons: each module's texts, read from the resource
// <module>/<module>.lexicon (properties format) on the class path (javax.baja.util).
package javax.baja.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.sys.Context;

public class Lexicon
{
  public static Lexicon make(String module) { return CACHE.computeIfAbsent(module, Lexicon::new); }
  /**
   * Context, language and locale are ignored in this stub, which keeps one lexicon per module; the
   * framework picks a module's lexicon by language.
   */
  public static Lexicon make(String module, Context cx) { return make(module); }
  public static Lexicon make(javax.baja.sys.BModule module, Context cx) { return make(module.getModuleName()); }
  public static Lexicon make(String module, String language) { return make(module); }
  public static Lexicon make(String module, java.util.Locale locale) { return make(module); }
  public static Lexicon make(Class<?> cls) { return make(javax.baja.registry.Registry.get().moduleOf(cls)); }
  public static Lexicon make(Class<?> cls, Context cx) { return make(cls); }
  public static Lexicon make(javax.baja.sys.Type type) { return make(type.getModuleName()); }
  private static final Map<String, Lexicon> CACHE = new ConcurrentHashMap<>();

  protected Lexicon(String module)
  {
    this.module = module;
    try (InputStream in = Lexicon.class.getClassLoader().getResourceAsStream(module + "/" + module + ".lexicon"))
    {
      if (in != null) props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
    catch (Exception e) { /* an unreadable lexicon reads as empty */ }
  }

  public String getModuleName() { return module; }
  public String getLanguage() { return "en"; }
  public String get(String key) { return props.getProperty(key); }
  public String get(String key, String def) { return props.getProperty(key, def); }
  /** The text, or the key itself when the lexicon lacks it. */
  public String getText(String key) { return props.getProperty(key, key); }
  /** The text with the HTML special characters escaped. */
  public String getHtmlSafe(String key) { return getText(key).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;"); }
  public String getText(String key, Object... args)
  {
    String t = getText(key);
    return args == null || args.length == 0 ? t : MessageFormat.format(t.replace("'", "''"), args);
  }
  public String getText(String key, Object arg) { return getText(key, new Object[] { arg }); }
  public String getText(String key, Object a, Object b) { return getText(key, new Object[] { a, b }); }
  public String getText(String key, Object a, Object b, Object c) { return getText(key, new Object[] { a, b, c }); }
  public String[] list() { return props.stringPropertyNames().toArray(new String[0]); }

  public final String module;
  private final Properties props = new Properties();
}
