// Stand-in for the framework's signal that a job stopped because it was canceled (javax.baja.job).
package javax.baja.job;

public class JobCancelException extends RuntimeException
{
  public JobCancelException() { super("canceled"); }
  public JobCancelException(String msg) { super(msg); }
}
