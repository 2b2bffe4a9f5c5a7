// Stand-in for the framework's named logs: severities trace < message < warning < error, printed to stderr (javax.baja.log).
package javax.baja.log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Log
{
  public static final int TRACE = 0, MESSAGE = 1, WARNING = 2, ERROR = 3, NONE = 4;

  public static Log getLog(String name) { return LOGS.computeIfAbsent(name, Log::new); }
  public static Log[] getLogs() { return LOGS.values().toArray(new Log[0]); }
  private static final Map<String, Log> LOGS = new ConcurrentHashMap<>();

  protected Log(String name) { this.name = name; }

  public String getLogName() { return name; }
  public int getSeverity() { return severity; }
  public void setSeverity(int s) { severity = s; }
  public boolean isTraceOn() { return severity <= TRACE; }
  public boolean isLoggable(int s) { return s >= severity; }

  public void trace(String msg) { log(TRACE, msg, null); }
  public void trace(String msg, Throwable t) { log(TRACE, msg, t); }
  public void message(String msg) { log(MESSAGE, msg, null); }
  public void message(String msg, Throwable t) { log(MESSAGE, msg, t); }
  public void warning(String msg) { log(WARNING, msg, null); }
  public void warning(String msg, Throwable t) { log(WARNING, msg, t); }
  public void error(String msg) { log(ERROR, msg, null); }
  public void error(String msg, Throwable t) { log(ERROR, msg, t); }

  public void log(int sev, String msg, Throwable t)
  {
    if (sev < severity) return;
    String[] names = { "TRACE", "MESSAGE", "WARNING", "ERROR" };
    System.err.println("[" + name + "] " + names[Math.min(sev, 3)] + ": " + msg + (t == null ? "" : " (" + t + ")"));
  }

  private final String name;
  private volatile int severity = MESSAGE;
}
