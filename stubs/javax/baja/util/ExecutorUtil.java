// Stand-in for the framework's executor factory (javax.baja.util): named daemon threads whose idle
// core thread ends after the keep-alive time.
package javax.baja.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorUtil
{
  private ExecutorUtil() {}

  public static ScheduledExecutorService newSingleThreadBackgroundScheduledExecutor(String name, long keepAlive, TimeUnit unit)
  {
    ScheduledThreadPoolExecutor e = new ScheduledThreadPoolExecutor(1, daemon(name));
    e.setKeepAliveTime(keepAlive, unit);
    e.allowCoreThreadTimeOut(true);
    return e;
  }

  public static ExecutorService newSingleThreadBackgroundExecutor(String name, long keepAlive, TimeUnit unit)
  {
    ThreadPoolExecutor e = new ThreadPoolExecutor(1, 1, keepAlive, unit, new LinkedBlockingQueue<>(), daemon(name));
    e.allowCoreThreadTimeOut(true);
    return e;
  }

  private static ThreadFactory daemon(String name)
  {
    return r -> { Thread t = new Thread(r, name); t.setDaemon(true); return t; };
  }
}
