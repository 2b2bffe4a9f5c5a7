// Stand-in for the framework's job service: holds submitted jobs as children and runs each on its own thread (javax.baja.job).
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJobService extends BAbstractService
{
  public BOrd submit(BJob job, Context cx)
  {
    add("job", job, 0, null, cx);
    job.begin();
    job.log().start("Started " + job.getType());
    Thread t = new Thread(() -> job.doRun(cx), "Job:" + job.getName());
    t.setDaemon(true);
    t.start();
    return job.getSlotPathOrd();
  }

  public BJob[] getJobs() { return getChildren(BJob.class); }

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }

  public static final Type TYPE = Sys.loadType(BJobService.class);
  public Type getType() { return TYPE; }
}
