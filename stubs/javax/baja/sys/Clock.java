// Stand-in for the framework's clock: time, ticks and tickets that invoke a component's action
// once or periodically (javax.baja.sys).
package javax.baja.sys;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class Clock
{
  public static long millis() { return System.currentTimeMillis(); }
  public static BAbsTime time() { return BAbsTime.now(); }
  public static long ticks() { return System.nanoTime() / 1000000L; }
  public static long nanoTicks() { return System.nanoTime(); }

  public static Ticket schedule(BComponent c, BRelTime delay, Action action, BValue arg)
  {
    return new Ticket(TIMER.schedule(() -> fire(c, action, arg), Math.max(0, delay.getMillis()), TimeUnit.MILLISECONDS));
  }

  public static Ticket schedule(BComponent c, BAbsTime at, Action action, BValue arg)
  {
    return schedule(c, BRelTime.make(at.getMillis() - millis()), action, arg);
  }

  public static Ticket schedulePeriodically(BComponent c, BRelTime period, Action action, BValue arg)
  {
    long p = Math.max(1, period.getMillis());
    return new Ticket(TIMER.scheduleAtFixedRate(() -> fire(c, action, arg), p, p, TimeUnit.MILLISECONDS));
  }

  private static void fire(BComponent c, Action action, BValue arg)
  {
    try { if (c.isRunning()) c.invoke(action, arg, null); }
    catch (Throwable e) { Sys.log.error("Clock ticket " + action.getName() + " failed", e); }
  }

  public static final class Ticket
  {
    Ticket(java.util.concurrent.Future<?> f) { this.f = f; }
    public void cancel() { f.cancel(false); }
    public boolean isExpired() { return f.isDone(); }
    private final java.util.concurrent.Future<?> f;
  }

  /** A ticket that has already run out (nothing to cancel). */
  public static final Ticket expiredTicket = new Ticket(java.util.concurrent.CompletableFuture.completedFuture(null));

  private static final ScheduledExecutorService TIMER = Executors.newScheduledThreadPool(2, r -> { Thread t = new Thread(r, "Clock"); t.setDaemon(true); return t; });

  private Clock() {}
}
