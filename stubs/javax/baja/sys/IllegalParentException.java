// Stand-in for the framework's refusal of a parent: the message is the lexicon text of the key in
// the module (javax.baja.sys).
package javax.baja.sys;

public class IllegalParentException extends LocalizableRuntimeException
{
  public IllegalParentException(String module, String key, Object[] args) { super(module, key, args); }
}
