// Stand-in for the framework's failure of an action, with the text shown to the user (javax.baja.sys).
package javax.baja.sys;

public class ActionInvokeException extends BajaRuntimeException
{
  public ActionInvokeException(String msg, Throwable cause) { super(msg, cause); }
}
