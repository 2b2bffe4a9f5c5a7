// Stand-in for the framework's simple job: its run(Context) is the work; returning is success,
// a JobCancelException or a cancel request is canceled, another exception is failed (javax.baja.job).
package javax.baja.job;

import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BSimpleJob extends BJob
{
  public abstract void run(Context cx) throws Exception;

  public void doRun(Context cx)
  {
    try
    {
      run(cx);
      if (getJobState().isCanceling()) { log().message("Canceled"); complete(BJobState.canceled); }
      else if (!getJobState().isComplete()) { log().success("Success"); complete(BJobState.success); }
    }
    catch (JobCancelException e)
    {
      log().message("Canceled");
      complete(BJobState.canceled);
    }
    catch (Throwable e)
    {
      failed(e);
    }
  }

  public static final Type TYPE = Sys.loadType(BSimpleJob.class);
}
