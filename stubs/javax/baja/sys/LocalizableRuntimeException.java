// Stand-in for the framework's runtime exception whose message is a lexicon key of a module (javax.baja.sys).
package javax.baja.sys;

public class LocalizableRuntimeException extends BajaRuntimeException
{
  public LocalizableRuntimeException(String module, String key) { this(module, key, null, null); }
  public LocalizableRuntimeException(String module, String key, Object[] args) { this(module, key, args, null); }
  public LocalizableRuntimeException(String module, String key, Throwable cause) { this(module, key, null, cause); }
  public LocalizableRuntimeException(String module, String key, Object[] args, Throwable cause)
  {
    super(args == null ? javax.baja.util.Lexicon.make(module).getText(key) : javax.baja.util.Lexicon.make(module).getText(key, args), cause);
    this.module = module;
    this.key = key;
  }

  public String getLexiconModule() { return module; }
  public String getLexiconKey() { return key; }

  private final String module, key;
}
