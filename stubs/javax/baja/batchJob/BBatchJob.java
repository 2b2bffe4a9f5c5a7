// Stand-in for the framework's batch job (javax.baja.batchJob): each job step of the batch job
// service (or the one named) runs on the device; the job fails when a step does not succeed.
package javax.baja.batchJob;

import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBatchJob extends BSimpleJob
{
  public BBatchJob() { this(""); }
  /** "DEVICE [STEP]": slot paths of the device and of the one step to run. */
  public BBatchJob(String device) { this.device = device; }

  public void run(Context cx) throws Exception
  {
    BBatchJobService svc = (BBatchJobService)Sys.getService(BBatchJobService.TYPE);
    String[] w = device.trim().split(" +");
    BDevice d = (BDevice)BOrd.make("station:|slot:" + w[0]).get();
    boolean failed = false;
    for (BDeviceJobStep step : svc.getChildren(BDeviceJobStep.class))
    {
      if (w.length > 1 && !step.getSlotPath().toString().endsWith(w[1])) continue;
      BDeviceStepDetails details = new BDeviceStepDetails(step, d, log());
      log().start(step.getName() + " on " + d.getName());
      try { step.run(svc, details, d, DeviceNetworkJobOp.RUN); }
      catch (Exception e) { details.failed("batchJob", "step.failed", e); details.complete(BJobState.failed); }
      log().message(step.getName() + ": " + details.getState());
      failed |= details.getState() != BJobState.success;
    }
    if (failed) complete(BJobState.failed);
  }

  private final String device;
  public static final Type TYPE = Sys.loadType(BBatchJob.class);
  public Type getType() { return TYPE; }
}
