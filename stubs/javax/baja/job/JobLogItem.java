// Stand-in for the framework's job log entry (javax.baja.job).
package javax.baja.job;

import javax.baja.sys.BAbsTime;

public class JobLogItem
{
  public static final int MESSAGE = 0, SUCCESS = 1, FAILED = 2, WARNING = 3, ERROR = 4, START = 5;
  private static final String[] NAMES = { "message", "success", "failed", "warning", "error", "start" };

  public JobLogItem(int id, String message, String details) { this.id = id; this.message = message; this.details = details; this.timestamp = BAbsTime.now(); }

  public int getId() { return id; }
  public String getMessage() { return message; }
  public String getDetails() { return details; }
  public BAbsTime getTimestamp() { return timestamp; }
  public String toString() { return NAMES[id] + ": " + message + (details == null ? "" : " [" + details + "]"); }

  private final int id;
  private final String message, details;
  private final BAbsTime timestamp;
}
