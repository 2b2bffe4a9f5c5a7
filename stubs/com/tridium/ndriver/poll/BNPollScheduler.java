// Stand-in for the framework's dev-driver poll scheduler (com.tridium.ndriver.poll): while
// running, it polls each subscribed pollable at its frequency's rate (fast, normal, slow), on its
// own thread; a network in fault (unlicensed) is not polled.
package com.tridium.ndriver.poll;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.sys.*;

public class BNPollScheduler extends BComponent
{
  public static final Property fastRate = newProperty(0, BRelTime.makeSeconds(1), null);
  public static final Property normalRate = newProperty(0, BRelTime.makeSeconds(5), null);
  public static final Property slowRate = newProperty(0, BRelTime.makeSeconds(30), null);

  public void subscribe(BINPollable p) { due.put(p, 0L); }
  public void unsubscribe(BINPollable p) { due.remove(p); }

  public void started() throws Exception
  {
    Thread t = new Thread(this::run, "NPoll:" + getName());
    t.setDaemon(true);
    thread = t;
    t.start();
  }
  public void stopped() throws Exception { thread = null; }

  private void run()
  {
    while (thread == Thread.currentThread())
    {
      BComplex net = getParent();
      if (!(net instanceof BDeviceNetwork) || !((BDeviceNetwork)net).isFault())
        for (Map.Entry<BINPollable, Long> e : due.entrySet())
          if (e.getValue() <= Clock.ticks())
          {
            try { e.getKey().doPoll(); } catch (Exception x) { x.printStackTrace(); }
            e.setValue(Clock.ticks() + rate(e.getKey().getPollFrequency()).getMillis());
          }
      try { Thread.sleep(100); } catch (InterruptedException x) { return; }
    }
  }
  private BRelTime rate(BPollFrequency f)
  {
    return (BRelTime)get(f == BPollFrequency.fast ? fastRate : f == BPollFrequency.normal ? normalRate : slowRate);
  }

  private final Map<BINPollable, Long> due = new ConcurrentHashMap<>();
  private volatile Thread thread;
  public static final Type TYPE = Sys.loadType(BNPollScheduler.class);
  public Type getType() { return TYPE; }
}
