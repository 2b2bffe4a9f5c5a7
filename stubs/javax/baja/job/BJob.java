// Stand-in for the framework's job: a component with a state, progress and log, run by the job service (javax.baja.job).
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BJob extends BComponent
{
  public static final Property jobState = newProperty(Flags.READONLY, BJobState.unknown, null);
  public static final Property progress = newProperty(Flags.READONLY, 0, null);
  public static final Property startTime = newProperty(Flags.READONLY, BAbsTime.DEFAULT, null);
  public static final Property heartbeatTime = newProperty(Flags.READONLY | Flags.HIDDEN, BAbsTime.DEFAULT, null);
  public static final Property endTime = newProperty(Flags.READONLY, BAbsTime.DEFAULT, null);
  public static final Action cancel = newAction(0, null);

  public BJobState getJobState() { return (BJobState)get(jobState); }
  public void setJobState(BJobState v) { set(jobState, v, null); }
  public int getProgress() { return getInt(progress); }
  public void setProgress(int v) { setInt(progress, v, null); }
  public BAbsTime getStartTime() { return (BAbsTime)get(startTime); }
  public BAbsTime getEndTime() { return (BAbsTime)get(endTime); }

  public void cancel() { invoke(cancel, null, null); }
  public void doCancel(Context cx) { if (getJobState().isRunning()) setJobState(BJobState.canceling); }

  public JobLog log() { return log; }
  public JobLog getJobLog() { return log; }
  public void progress(int percent) { setProgress(percent); }
  /** Running and not asked to cancel. */
  public boolean isAlive() { return getJobState() == BJobState.running; }
  public void heartbeat() { set(heartbeatTime, BAbsTime.now(), null); }

  /** Submits this job to the station's job service; answers the job's ord. */
  public BOrd submit(Context cx) { return ((BJobService)Sys.getService(BJobService.TYPE)).submit(this, cx); }

  /** Run by the job service on a job thread. */
  public abstract void doRun(Context cx);

  /** Ends the job as failed, logging the cause. */
  public void failed(Throwable cause)
  {
    log.failed(cause.getMessage() == null ? cause.toString() : cause.getMessage(), cause);
    complete(BJobState.failed);
  }

  protected void complete(BJobState state)
  {
    if (getJobState().isComplete()) return;
    set(endTime, BAbsTime.now(), null);
    setJobState(state);
  }

  void begin()
  {
    set(startTime, BAbsTime.now(), null);
    setJobState(BJobState.running);
  }

  private final JobLog log = new JobLog();
  public static final Type TYPE = Sys.loadType(BJob.class);
}
