// Stand-in for the framework's failure of a binding with no target (javax.baja.ui).
package javax.baja.ui;

public class UnboundException extends RuntimeException
{
  public UnboundException() {}
  public UnboundException(String msg) { super(msg); }
}
