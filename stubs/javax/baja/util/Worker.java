// Stand-in for the framework's worker: a thread that runs the Runnables taken from a queue (javax.baja.util).
package javax.baja.util;

public class Worker implements Runnable
{
  public Worker(Queue queue) { this.queue = queue; }

  public synchronized void start(String name)
  {
    if (thread != null) return;
    alive = true;
    thread = new Thread(this, name);
    thread.setDaemon(true);
    thread.start();
  }

  public synchronized void stop()
  {
    alive = false;
    if (thread != null) thread.interrupt();
    thread = null;
  }

  public boolean isAlive() { return alive; }
  public Queue getQueue() { return queue; }

  public void run()
  {
    while (alive)
    {
      Object o = queue.dequeue(500);
      if (o instanceof Runnable)
      {
        try { ((Runnable)o).run(); }
        catch (Throwable e) { javax.baja.sys.Sys.log.error("Worker task failed", e); }
      }
    }
  }

  private final Queue queue;
  private volatile boolean alive;
  private Thread thread;
}
