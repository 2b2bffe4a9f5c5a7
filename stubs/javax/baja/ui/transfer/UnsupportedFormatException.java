// Stand-in for the framework's failure to give data in a format (javax.baja.ui.transfer).
package javax.baja.ui.transfer;

public class UnsupportedFormatException extends Exception
{
  public UnsupportedFormatException() {}
  public UnsupportedFormatException(String msg) { super(msg); }
}
