// Stand-in for the framework's serial port exception: the port is owned by another (javax.baja.serial).
package javax.baja.serial;

public class PortDeniedException extends Exception
{
  public PortDeniedException() {}
  public PortDeniedException(String msg) { super(msg); }
}
