/*
 * Provides a worker component whose Worker and bounded Queue are created lazily, together, on the
 * first getWorker call. post then adds runnables to that queue. Worker threads are named after the
 * parent component and this component.
 */
package com.tridium.sysmon;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BWorker;
import javax.baja.util.IFuture;
import javax.baja.util.Queue;
import javax.baja.util.Worker;

/**
 * Worker dedicated to the System Monitor.
 *
 */
@NiagaraType
public class BSysMonWorker
  extends BWorker
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSysMonWorker.class);

////////////////////////////////////////////////////////////////
// Execute
////////////////////////////////////////////////////////////////

  public final IFuture post(Runnable r)
  {
    // Throws if getWorker has not yet created the queue, as well as when the component is not
    // running.
    if (!isRunning() || queue == null)
    {
      throw new NotRunningException();
    }
  
    queue.enqueue(r);
  
    // No future is returned, so callers cannot wait on or inspect the posted task.
    return null;
  }

  public final Worker getWorker()
  {
    if (worker == null)
    {
      // The queue holds up to 100 entries, and it is created in the same step as the worker, so
      // after the first call both are set.
      queue = new Queue(100);
      worker = new Worker(queue);
    }
  
    return worker;
  }

  protected String getWorkerThreadName()
  {
    // For example, a parent named "Mon" and a worker named "w" give "SystemMonitorWorker:Mon:w".
    return "SystemMonitorWorker:" + getParent().getName() + ":" + getName();
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  private Queue queue = null;
  private Worker worker = null;
}
