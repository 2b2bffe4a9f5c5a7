// Stand-in for the framework's record of a job step on one device (javax.baja.batchJob.driver): its
// messages (lexicon texts) go to the batch job's log; its state is running until it completes or
// succeeds.
package javax.baja.batchJob.driver;

import javax.baja.driver.BDevice;
import javax.baja.job.BJobState;
import javax.baja.job.JobLog;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

public class BDeviceStepDetails extends BObject
{
  public BDeviceStepDetails(BDeviceJobStep step, BDevice device, JobLog log) { this.step = step; this.device = device; this.log = log; }

  public BJobState getState() { return state; }
  public void message(String text) { log.message(device.getName() + ": " + text); }
  public void message(String module, String key) { message(Lexicon.make(module).getText(key)); }
  public void failed(String module, String key) { log.failed(device.getName() + ": " + Lexicon.make(module).getText(key)); }
  public void failed(String module, String key, Throwable cause) { log.failed(device.getName() + ": " + Lexicon.make(module).getText(key), cause); }
  /** A failure text of the step's own lexicon, its arguments filled in. */
  public void vaFailed(String key, String[] args) { log.failed(device.getName() + ": " + Lexicon.make(step.getType()).getText(key, (Object[])args)); }
  public void success() { log.success(device.getName() + ": " + step.getName() + " succeeded"); complete(BJobState.success); }
  public void complete(BJobState state) { this.state = state; }

  private final BDeviceJobStep step;
  private final BDevice device;
  private final JobLog log;
  private BJobState state = BJobState.running;
  public static final Type TYPE = Sys.loadType(BDeviceStepDetails.class);
  public Type getType() { return TYPE; }
}
