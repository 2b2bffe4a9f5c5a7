// Stand-in for the framework's job log (javax.baja.job).
package javax.baja.job;

import java.util.ArrayList;
import java.util.List;

public class JobLog
{
  public synchronized void add(JobLogItem item) { items.add(item); }
  public void message(String msg) { add(new JobLogItem(JobLogItem.MESSAGE, msg, null)); }
  public void warning(String msg) { add(new JobLogItem(JobLogItem.WARNING, msg, null)); }
  public void error(String msg) { add(new JobLogItem(JobLogItem.ERROR, msg, null)); }
  public void error(String msg, Throwable t) { add(new JobLogItem(JobLogItem.ERROR, msg, String.valueOf(t))); }
  public void success(String msg) { add(new JobLogItem(JobLogItem.SUCCESS, msg, null)); }
  public void failed(String msg) { add(new JobLogItem(JobLogItem.FAILED, msg, null)); }
  public void failed(String msg, Throwable t) { add(new JobLogItem(JobLogItem.FAILED, msg, String.valueOf(t))); }
  public void start(String msg) { add(new JobLogItem(JobLogItem.START, msg, null)); }
  public synchronized JobLogItem[] getItems() { return items.toArray(new JobLogItem[0]); }
  public synchronized int size() { return items.size(); }

  private final List<JobLogItem> items = new ArrayList<>();
}
