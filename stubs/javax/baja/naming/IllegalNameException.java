// Stand-in for the framework's error for an invalid slot name (javax.baja.naming).
package javax.baja.naming;

public class IllegalNameException extends javax.baja.sys.BajaRuntimeException
{
  public IllegalNameException(String msg) { super(msg); }
}
