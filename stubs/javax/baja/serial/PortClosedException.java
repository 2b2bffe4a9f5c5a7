// Stand-in for the framework's exception for a call on a closed port handle (javax.baja.serial).
package javax.baja.serial;

public class PortClosedException extends RuntimeException
{
  public PortClosedException() { super("port closed"); }
  public PortClosedException(String msg) { super(msg); }
}
