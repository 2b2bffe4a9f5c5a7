// Stand-in for the framework's checked failure with a lexicon text (javax.baja.sys).
package javax.baja.sys;

public class LocalizableException extends Exception implements Localizable
{
  public LocalizableException(String module, String key, Object[] args, Throwable cause)
  {
    super(javax.baja.util.Lexicon.make(module).getText(key, args), cause);
  }

  public String toString(Context cx) { return getMessage(); }
}
