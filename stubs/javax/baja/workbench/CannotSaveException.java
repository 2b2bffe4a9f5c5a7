// Stand-in for the framework's failure of an editor to save (javax.baja.workbench).
package javax.baja.workbench;

public class CannotSaveException extends Exception
{
  public CannotSaveException() {}
  public CannotSaveException(String msg) { super(msg); }
}
