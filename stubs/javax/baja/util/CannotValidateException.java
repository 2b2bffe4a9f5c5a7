// Stand-in for the framework's failure to validate a value before it is saved (javax.baja.util).
package javax.baja.util;

import javax.baja.sys.Context;

public class CannotValidateException extends Exception
{
  public CannotValidateException(String msg) { super(msg); }

  public String toString(Context cx) { return getMessage(); }
}
