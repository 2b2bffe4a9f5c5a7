// Stand-in for the framework's queue whose coalescable items of one key merge while waiting (javax.baja.util).
package javax.baja.util;

import java.util.ArrayDeque;
import java.util.Iterator;

public class CoalesceQueue extends Queue
{
  public synchronized void enqueue(Object o)
  {
    if (o instanceof ICoalesceable)
      for (Iterator<Object> it = items.iterator(); it.hasNext();)
      {
        Object q = it.next();
        if (q instanceof ICoalesceable && ((ICoalesceable)q).getCoalesceKey().equals(((ICoalesceable)o).getCoalesceKey()))
        { it.remove(); o = ((ICoalesceable)q).coalesce((ICoalesceable)o); break; }
      }
    items.add(o);
    notifyAll();
  }

  public synchronized Object dequeue(int timeout)
  {
    long end = System.currentTimeMillis() + timeout;
    try
    {
      while (items.isEmpty())
      {
        long left = end - System.currentTimeMillis();
        if (left <= 0) return null;
        wait(left);
      }
    }
    catch (InterruptedException e) { Thread.currentThread().interrupt(); return null; }
    return items.poll();
  }

  public synchronized int size() { return items.size(); }
  public synchronized boolean isEmpty() { return items.isEmpty(); }
  public synchronized void clear() { items.clear(); }

  private final ArrayDeque<Object> items = new ArrayDeque<>();
}
