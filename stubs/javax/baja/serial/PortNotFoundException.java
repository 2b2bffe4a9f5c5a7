// Stand-in for the framework's serial port exception: no port of that name (javax.baja.serial).
package javax.baja.serial;

public class PortNotFoundException extends Exception
{
  public PortNotFoundException() {}
  public PortNotFoundException(String msg) { super(msg); }
}
