// Stand-in for the framework's error for an ord or path of invalid syntax (javax.baja.naming).
package javax.baja.naming;

public class SyntaxException extends javax.baja.sys.BajaRuntimeException
{
  public SyntaxException(String msg) { super(msg); }
}
