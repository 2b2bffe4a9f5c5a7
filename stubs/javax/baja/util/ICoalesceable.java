// Stand-in for the framework's coalescing queue item: items with equal keys waiting in a queue
// merge into one (javax.baja.util).
package javax.baja.util;

public interface ICoalesceable
{
  Object getCoalesceKey();
  ICoalesceable coalesce(ICoalesceable c);
}
