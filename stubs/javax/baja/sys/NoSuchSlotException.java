// Stand-in for the framework's missing-slot error (javax.baja.sys).
package javax.baja.sys;

public class NoSuchSlotException extends BajaRuntimeException
{
  public NoSuchSlotException(String msg) { super(msg); }
}
