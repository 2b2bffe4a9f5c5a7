// Stand-in for the framework's worker component: starts its Worker's thread while running (javax.baja.util).
package javax.baja.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BWorker extends BComponent
{
  public abstract Worker getWorker();

  protected String getWorkerThreadName() { return "Worker:" + getName(); }

  public IFuture post(Runnable r)
  {
    getWorker().getQueue().enqueue(r);
    return null;
  }

  public void started() throws Exception { getWorker().start(getWorkerThreadName()); }
  public void stopped() throws Exception { getWorker().stop(); }

  public static final Type TYPE = Sys.loadType(BWorker.class);
  public Type getType() { return TYPE; }
}
