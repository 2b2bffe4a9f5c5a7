// Stand-in for the framework's error for a child placed under a parent that refuses it (javax.baja.sys).
package javax.baja.sys;

public class IllegalChildException extends BajaRuntimeException
{
  public IllegalChildException(String msg) { super(msg); }
}
