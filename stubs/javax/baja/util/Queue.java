// Stand-in for the framework's bounded work queue (javax.baja.util).
package javax.baja.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class Queue
{
  public Queue() { this(Integer.MAX_VALUE); }
  public Queue(int max) { q = new ArrayBlockingQueue<>(Math.max(1, Math.min(max, 100000))); }

  /** Adds an item; a full queue refuses it with QueueFullException. */
  public void enqueue(Object o) { if (!q.offer(o)) throw new QueueFullException(); }
  public Object dequeue(int timeout)
  {
    try { return q.poll(timeout, TimeUnit.MILLISECONDS); }
    catch (InterruptedException e) { Thread.currentThread().interrupt(); return null; }
  }
  public int size() { return q.size(); }
  public boolean isEmpty() { return q.isEmpty(); }
  public void clear() { q.clear(); }

  public static class QueueFullException extends RuntimeException {}

  private final BlockingQueue<Object> q;
}
