// Stand-in for the framework's basic driver network: a comm made by the subclass and opened on
// start when licensed, synchronous transactions (sendSync, response timeout and retries), an async
// queue (post/postAsync), a coalescing write queue (postWrite), a poll scheduler for its pollables
// and a device ping monitor (com.tridium.basicdriver).
package com.tridium.basicdriver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.util.BIBasicPollable;

import javax.baja.driver.BDevice;
import javax.baja.driver.loadable.BLoadableNetwork;
import javax.baja.driver.util.BPingMonitor;
import javax.baja.driver.util.BPollScheduler;
import javax.baja.sys.*;
import javax.baja.util.ICoalesceable;

public abstract class BBasicNetwork extends BLoadableNetwork
{
  public static final Property responseTimeout = newProperty(0, BRelTime.makeSeconds(1), null);
  public static final Property retryCount = newProperty(0, 1, null);
  public static final Property fastRate = newProperty(0, BRelTime.makeSeconds(1), null);
  public static final Property normalRate = newProperty(0, BRelTime.makeSeconds(5), null);
  public static final Property slowRate = newProperty(0, BRelTime.makeSeconds(30), null);
  public static final Property pingFrequency = newProperty(0, BRelTime.makeMinutes(5), null);

  public BRelTime getResponseTimeout() { return (BRelTime)get(responseTimeout); }
  public void setResponseTimeout(BRelTime v) { set(responseTimeout, v, null); }
  public int getRetryCount() { return getInt(retryCount); }
  public void setRetryCount(int v) { setInt(retryCount, v, null); }

  protected abstract Comm makeComm();
  public Comm getComm() { return comm; }

  public void started() throws Exception
  {
    super.started();
    comm = makeComm();
    if (isFault()) return;
    try { startComm(); }
    catch (Exception e) { configFail("cannot open comm: " + e.getMessage()); return; }
    startWorkers();
  }

  /** Opens the comm (made by the subclass); the network's start does it once licensed. */
  public void startComm() throws Exception { if (comm == null) comm = makeComm(); comm.start(); }
  public void stopComm() throws Exception { if (comm != null) comm.stop(); }

  /** Starts the comm on a line already open (given by the caller) and clears the network's fault. */
  public void startCommOn(java.util.function.Consumer<Comm> open)
  {
    if (comm == null) comm = makeComm();
    open.accept(comm);
    configOk();
    startWorkers();
  }

  public void stopped() throws Exception
  {
    stopComm();
    if (timer != null) timer.interrupt();
    timer = null;
  }

  public Message sendSync(Message msg) { return sendSync(msg, getResponseTimeout(), getRetryCount()); }
  public Message sendSync(Message msg, BRelTime timeout, int retries)
  {
    if (comm == null || !comm.isOpen()) throw new IllegalStateException(getName() + ": comm not open" + (isFault() ? " (" + getFaultCause() + ")" : ""));
    return comm.transmit(msg, timeout, retries);
  }

  public void post(Runnable r) { async.execute(guard(r)); }
  public void postAsync(Runnable r) { async.execute(guard(r)); }

  /** Queues a write; a waiting write with the same coalesce key is merged with it. */
  public void postWrite(Runnable r)
  {
    synchronized (writes)
    {
      Object key = r instanceof ICoalesceable ? ((ICoalesceable)r).getCoalesceKey() : new Object();
      Runnable old = writes.get(key);
      writes.put(key, old instanceof ICoalesceable ? (Runnable)((ICoalesceable)old).coalesce((ICoalesceable)r) : r);
    }
    writer.execute(() ->
    {
      Runnable next;
      synchronized (writes)
      {
        if (writes.isEmpty()) return;
        Object k = writes.keySet().iterator().next();
        next = writes.remove(k);
      }
      guard(next).run();
    });
  }

  private Runnable guard(Runnable r) { return () -> { try { r.run(); } catch (Throwable e) { getLog().error("task failed: " + r, e); } }; }

  public void subscribe(BIBasicPollable p) { pollables.put(p, 0L); }
  public void unsubscribe(BIBasicPollable p) { pollables.remove(p); }

  private long rate(BIBasicPollable p)
  {
    for (BPollScheduler ps : getChildren(BPollScheduler.class)) return ps.getRate(p.getPollFrequency()).getMillis();
    switch (p.getPollFrequency().getOrdinal())
    {
      case 0: return ((BRelTime)get(fastRate)).getMillis();
      case 2: return ((BRelTime)get(slowRate)).getMillis();
      default: return ((BRelTime)get(normalRate)).getMillis();
    }
  }

  /** The poll scheduler and ping monitor thread. */
  private void startWorkers()
  {
    if (timer != null) return;
    timer = new Thread(() ->
    {
      long nextPing = System.currentTimeMillis() + pingMillis();
      while (isRunning() && !Thread.currentThread().isInterrupted())
      {
        long now = System.currentTimeMillis();
        for (Map.Entry<BIBasicPollable, Long> e : pollables.entrySet())
          if (e.getValue() <= now)
          {
            e.setValue(now + rate(e.getKey()));
            try { e.getKey().poll(); } catch (Exception ex) { getLog().error("poll failed", ex); }
          }
        if (now >= nextPing)
        {
          nextPing = now + pingMillis();
          for (BDevice d : getDescendantDevices()) try { d.doPing(); } catch (Exception ex) { getLog().error("ping failed", ex); }
        }
        try { Thread.sleep(100); } catch (InterruptedException e) { return; }
      }
    }, getName() + ":poll");
    timer.setDaemon(true);
    timer.start();
  }

  /** The ping monitor's frequency, else the network's. */
  private long pingMillis()
  {
    for (BPingMonitor m : getChildren(BPingMonitor.class)) return m.getPingFrequency().getMillis();
    return ((BRelTime)get(pingFrequency)).getMillis();
  }

  private Comm comm;
  private volatile Thread timer;
  private final Map<BIBasicPollable, Long> pollables = new ConcurrentHashMap<>();
  private final Map<Object, Runnable> writes = new LinkedHashMap<>();
  private final ExecutorService async = Executors.newSingleThreadExecutor(r -> { Thread t = new Thread(r, "BasicNetwork:async"); t.setDaemon(true); return t; });
  private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> { Thread t = new Thread(r, "BasicNetwork:write"); t.setDaemon(true); return t; });

  public static final Type TYPE = Sys.loadType(BBasicNetwork.class);
  public Type getType() { return TYPE; }
}
