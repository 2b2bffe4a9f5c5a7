// Stand-in for the framework's error for work posted to a component that isn't running (javax.baja.sys).
package javax.baja.sys;

public class NotRunningException extends BajaRuntimeException
{
  public NotRunningException() { super(); }
  public NotRunningException(String msg) { super(msg); }
}
