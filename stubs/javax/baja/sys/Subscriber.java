// Stand-in for the framework's subscriber: gets the events of the components it subscribes
// (to a depth: 1 the component, 2 with its child components, ...). Event ids as the framework's:
// 0 property changed, 1 added, 2 removed, 3 renamed (javax.baja.sys).
package javax.baja.sys;

public class Subscriber
{
  public void subscribe(BComponent c) { subscribe(c, 1); }
  public void subscribe(BComponent c, int depth)
  {
    if (!c.subscribers.contains(this)) c.subscribers.add(this);
    subscribed.add(c);
    if (depth > 1) for (BComponent k : c.getChildComponents()) subscribe(k, depth - 1);
  }
  public void unsubscribe(BComponent c) { c.subscribers.remove(this); subscribed.remove(c); }
  public void subscribe(BComponent[] cs, int depth, Context cx) { for (BComponent c : cs) subscribe(c, depth); }
  public void unsubscribeAll() { for (BComponent c : subscribed.toArray(new BComponent[0])) unsubscribe(c); }
  private final java.util.Set<BComponent> subscribed = new java.util.LinkedHashSet<>();

  public void event(BComponentEvent event) {}
}
