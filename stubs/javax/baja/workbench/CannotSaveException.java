// Stand-in for the framework's refused save of a view or editor (javax.baja.workbench): a silent one
// has told the user already.
package javax.baja.workbench;

public class CannotSaveException extends Exception
{
  public CannotSaveException() {}
  public CannotSaveException(String message) { super(message); }
  public CannotSaveException(String message, Throwable cause) { super(message, cause); }

  public boolean isSilent() { return silent; }
  public void setSilent(boolean silent) { this.silent = silent; }
  private boolean silent;
}
