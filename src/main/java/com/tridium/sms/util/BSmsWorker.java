package com.tridium.sms.util;

import javax.baja.sys.NotRunningException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BWorker;
import javax.baja.util.IFuture;
import javax.baja.util.Queue;
import javax.baja.util.Worker;

/**
 * BSmsWorker is a {@link BWorker} with its own job queue.
 * It is used internally by the <b>sms</b> module.
 */
public class BSmsWorker extends BWorker
{

// Methods

    public Type getType() {

        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BSmsWorker.class);

    /**
     * Post a job to this service's worker thread.
     */
    public final IFuture post(Runnable job)
    {
      // Jobs can only be posted after getWorker has created the queue and while the component is
      // running; otherwise this throws NotRunningException.
      if ((!isRunning()) || (queue == null)) throw new NotRunningException();
      queue.enqueue(job);
      // Always returns null, so callers get no future to wait on or cancel.
      return null;
    }

    /**
     * Get the Worker associated with this service, creating it on first use.
     */
    public final Worker getWorker()
    {
      if (worker == null)
      {
        // The queue and the worker are created together on first use, so a non-null worker always
        // means a non-null queue.
        queue = new Queue();
        worker = new Worker(queue);
      }
      return worker;
    }

    /**
     * Return the display name used for the worker thread.
     */
    protected String getWorkerThreadName()
    {
      // Requires a parent; a component with no parent fails here when the thread is named.
      return "SmsWorker:" + getParent().getName() + ':' + getName();
    }

  /**
   * The queue of posted jobs and the Worker which processes them.
   */
  private Queue queue = null;
  private Worker worker = null;


}
