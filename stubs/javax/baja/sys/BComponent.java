// Stand-in for the framework's component: a complex with dynamic slots, a place in the station's
// tree, a running lifecycle with callbacks, actions, topics and links (javax.baja.sys).
package javax.baja.sys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.baja.nav.BINavNode;
import javax.baja.util.IFuture;

public class BComponent extends BComplex implements BINavNode, javax.baja.security.BIProtected
{
  public BComponent() {}

  /** The agents registered on this component's type and its supertypes, nearest first. */
  public javax.baja.agent.AgentList getAgents() { return Sys.getRegistry().getAgents(getType()); }

////////////////////////////////////////////////////////////////
// Dynamic slots
////////////////////////////////////////////////////////////////

  public Property add(String name, BValue value) { return add(name, value, 0, null, null); }
  public Property add(String name, BValue value, int flags) { return add(name, value, flags, null, null); }
  public Property add(String name, BValue value, int flags, Context cx) { return add(name, value, flags, null, cx); }
  public Property add(String name, BValue value, int flags, BFacets facets, Context cx)
  {
    if (value instanceof BComponent && !((BComponent)value).isParentLegal(this))
      throw new IllegalChildException(value.getType() + " cannot be placed under " + getType());
    if (value instanceof javax.baja.util.BIRestrictedComponent) ((javax.baja.util.BIRestrictedComponent)value).checkParentForRestrictedComponent(this, cx);
    if (name == null || name.isEmpty()) name = value.getType().getTypeName();
    name = name.replace("?", "");
    if (name.isEmpty()) name = value.getType().getTypeName();
    Property p;
    synchronized (slots) // views read the tree on threads of their own
    {
      // A taken name always gets a number appended here; the framework does so only for a name
      // ending in "?" and otherwise throws DuplicateSlotException.
      if (slots.containsKey(name))
      {
        int i = 1;
        while (slots.containsKey(name + i)) i++;
        name = name + i;
      }
      p = new Property(name, flags, value, facets);
      slots.put(name, p);
    }
    attach(p, value);
    if (value instanceof BLink) ((BLink)value).activate(this);
    notifySubscribers(1, p, value, cx);
    if (isRunning())
    {
      try { added(p, cx); } catch (Exception e) { Sys.log.error("added callback", e); }
      if (value instanceof BComponent) ((BComponent)value).start();
    }
    return p;
  }

  public Action addAction(String name, int flags, BFacets facets)
  {
    Action a = new Action(name, flags, null, facets);
    synchronized (slots) { slots.put(name, a); }
    return a;
  }

  public void remove(String name) { remove(getProperty(name), null); }
  public void remove(Property p) { remove(p, null); }
  public void remove(BComplex child) { remove(child.getPropertyInParent(), null); }
  public void remove(Property p, Context cx)
  {
    if (p == null) return;
    if (p.isFrozen()) throw new IllegalArgumentException("Cannot remove frozen slot " + p.getName());
    BValue old = values.remove(p);
    synchronized (slots) { slots.remove(p.getName()); }
    if (old instanceof BComponent) ((BComponent)old).stop();
    if (old instanceof BComplex) ((BComplex)old).parent = null;
    if (old instanceof BLink && ((BLink)old).link != null) ((BLink)old).link.source.outLinks.remove(((BLink)old).link);
    notifySubscribers(2, p, old, cx);
    if (isRunning()) try { removed(p, old, cx); } catch (Exception e) { Sys.log.error("removed callback", e); }
  }

  public void rename(Property p, String newName) { rename(p, newName, null); }
  public void rename(Property p, String newName, Context cx)
  {
    String oldName = p.getName();
    synchronized (slots)
    {
      java.util.LinkedHashMap<String, Slot> copy = new java.util.LinkedHashMap<>();
      for (java.util.Map.Entry<String, Slot> e : slots.entrySet()) copy.put(e.getKey().equals(oldName) ? newName : e.getKey(), e.getValue());
      slots.clear();
      slots.putAll(copy);
    }
    p.setName(newName);
    notifySubscribers(3, p, get(p), cx);
    if (isRunning()) try { renamed(p, oldName, cx); } catch (Exception e) { Sys.log.error("renamed callback", e); }
  }

  @SuppressWarnings("unchecked")
  public <T> T[] getChildren(Class<T> cls)
  {
    List<T> list = new ArrayList<>();
    for (Slot s : getSlotsArray())
      if (s instanceof Property && cls.isInstance(values.get(s))) list.add((T)values.get(s));
    return list.toArray((T[])java.lang.reflect.Array.newInstance(cls, list.size()));
  }

  public BComponent[] getChildComponents() { return getChildren(BComponent.class); }
  public BComponent loadSlots() { return this; }

  /** Removes all dynamic properties. */
  public javax.baja.naming.BOrd getHandleOrd() { return getSlotPathOrd(); }
  /** The slot path's text, "/a/b" (the station's "/"). */
  public String toPathString() { javax.baja.naming.SlotPath sp = getSlotPath(); return sp == null ? "" : sp.getBody(); }
  public void removeAll() { for (Property p : getDynamicPropertiesArray()) remove(p, null); }

  public void lease(int depth) { lease(); }
  public void lease(int depth, long timeout) { lease(); }

  public void setDisplayName(Property p, javax.baja.util.BFormat name, Context cx) { displayNames.put(p.getName(), name); }
  public String getDisplayName(Slot slot, Context cx)
  {
    javax.baja.util.BFormat f = displayNames.get(slot.getName());
    return f == null ? super.getDisplayName(slot, cx) : f.format(this, cx);
  }
  private final java.util.Map<String, javax.baja.util.BFormat> displayNames = new java.util.concurrent.ConcurrentHashMap<>();

  public boolean isParentLegal(BComponent parent) { return true; }
  /** The component's spy page: its diagnostics written as HTML. */
  public void spy(javax.baja.spy.SpyWriter out) throws Exception {}
  public boolean isChildLegal(BComponent child) { return true; }

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  public boolean isRunning() { return running; }

  /** The component's handle ord: components have no handles here, their slot path ord stands for it. */

  /** The component's agents: its px views (children), each followed by its hx version, then the registry's on its type. */
  public javax.baja.agent.AgentList getAgents(Context cx)
  {
    java.util.List<javax.baja.agent.AgentInfo> out = new java.util.ArrayList<>();
    for (BComponent kid : getChildComponents()) if (kid instanceof javax.baja.agent.BAbstractPxView)
    {
      out.add((javax.baja.agent.AgentInfo)kid);
      out.add(javax.baja.hx.px.BHxPxView.agentFor((javax.baja.agent.BAbstractPxView)kid));
    }
    for (javax.baja.agent.AgentInfo a : super.getAgents(cx)) out.add(a);
    return new javax.baja.agent.AgentList(out.toArray(new javax.baja.agent.AgentInfo[0]));
  }

  /** The child holding this component's mix-in of that type, or null. */
  public BValue getMixIn(Type type)
  {
    for (Property p : getPropertiesArray()) if (get(p) != null && get(p).getType().is(type)) return get(p);
    return null;
  }

  /** The station's component space while this component is mounted in the station, else null. */
  public javax.baja.space.BComponentSpace getComponentSpace()
  {
    BComplex c = this;
    while (c.getParent() != null) c = c.getParent();
    return c instanceof BStation ? javax.baja.space.BComponentSpace.STATION : null;
  }

  /** Starts this component and its descendants (parents first), then descendantsStarted. */
  public void start()
  {
    if (running) return;
    running = true;
    try { started(); } catch (Exception | LinkageError e) { Sys.log.error("Cannot start " + getSlotPath(), e); }
    for (BComponent c : getChildComponents()) c.start();
    try { descendantsStarted(); } catch (Exception e) { Sys.log.error("descendantsStarted " + getSlotPath(), e); }
  }

  public void stop()
  {
    if (!running) return;
    for (BComponent c : getChildComponents()) c.stop();
    running = false;
    try { stopped(); } catch (Exception e) { Sys.log.error("Cannot stop " + getSlotPath(), e); }
  }

  public void started() throws Exception {}
  public void stopped() throws Exception {}
  public void descendantsStarted() throws Exception {}
  public void descendantsStopped() throws Exception {}
  public void atSteadyState() throws Exception {}
  public void changed(Property p, Context cx) {}
  public void added(Property p, Context cx) {}
  public void removed(Property p, BValue old, Context cx) {}
  public void renamed(Property p, String oldName, Context cx) {}

  void fireChanged(Property p, Context cx)
  {
    if (isRunning()) changed(p, cx);
    notifySubscribers(0, p, get(p), cx);
    for (java.util.function.Consumer<BComponentEvent> l : listeners) l.accept(new BComponentEvent(BComponentEvent.PROPERTY_CHANGED, this, p, get(p), cx));
    for (Link l : new ArrayList<>(outLinks))
      if (l.sourceSlot == p) l.propagate(get(p), cx);
  }

////////////////////////////////////////////////////////////////
// Actions and topics
////////////////////////////////////////////////////////////////

  public BValue invoke(Action action, BValue arg) { return invoke(action, arg, null); }
  public BValue invoke(Action action, BValue arg, Context cx)
  {
    if (action.isAsync())
    {
      post(action, arg, cx);
      return null;
    }
    BValue result = doInvoke(action, arg, cx);
    // A link from an action fires its target when the action is invoked.
    for (Link l : new ArrayList<>(outLinks)) if (l.sourceSlot == action) l.propagate(arg, cx);
    return result;
  }

  /** Runs the action's handler: the method "do" + Name taking (arg, Context), (arg), (Context) or (). */
  public BValue doInvoke(Action action, BValue arg, Context cx)
  {
    String name = action.getName();
    String handler = "do" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    if (arg == null && action.getParameterDefault() != null) arg = action.getParameterDefault().newCopy();
    for (Class<?> c = getClass(); c != null; c = c.getSuperclass())
      for (Method m : c.getDeclaredMethods())
      {
        if (!m.getName().equals(handler)) continue;
        Class<?>[] pt = m.getParameterTypes();
        Object[] args;
        if (pt.length == 2 && pt[1] == Context.class) args = new Object[] { arg, cx };
        else if (pt.length == 1 && pt[0] == Context.class) args = new Object[] { cx };
        else if (pt.length == 1 && !(arg == null && pt[0].isPrimitive())) args = new Object[] { arg };
        else if (pt.length == 0) args = new Object[0];
        else continue;
        try
        {
          m.setAccessible(true);
          Object r = m.invoke(this, args);
          return r instanceof BValue ? (BValue)r : null;
        }
        catch (InvocationTargetException e)
        {
          Throwable t = e.getCause();
          if (t instanceof RuntimeException) throw (RuntimeException)t;
          if (t instanceof Error) throw (Error)t;
          throw new BajaRuntimeException(t.toString(), t);
        }
        catch (IllegalAccessException e) { throw new BajaRuntimeException(e); }
      }
    return null;
  }

  /** Async actions run off the caller's thread; components with a worker override this. */
  public IFuture post(Action action, BValue arg, Context cx)
  {
    ASYNC.execute(() ->
    {
      try { doInvoke(action, arg, cx); } catch (Throwable e) { Sys.log.error("Action " + action.getName() + " failed", e); }
    });
    return null;
  }
  private static final ExecutorService ASYNC = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "Component:async"); t.setDaemon(true); return t; });

  public void fire(Topic topic, BValue event, Context cx)
  {
    for (Link l : new ArrayList<>(outLinks))
      if (l.sourceSlot == topic) l.propagate(event, cx);
    // Views registered for the component's events hear its topics fire.
    for (java.util.function.Consumer<BComponentEvent> l : listeners) l.accept(new BComponentEvent(BComponentEvent.TOPIC_FIRED, this, topic, event, cx));
  }
  public void fire(Topic topic) { fire(topic, null, null); }
  public void fire(Topic topic, BValue event) { fire(topic, event, null); }

////////////////////////////////////////////////////////////////
// Links
////////////////////////////////////////////////////////////////

  /** Links a slot of a source component to a slot of this one: a changed property or fired topic reaches the target. */
  public BLink linkTo(String name, BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    for (Link l : source.outLinks)
      if (l.target == this && l.sourceSlot == sourceSlot && l.targetSlot == targetSlot) return new BLink(l);
    // The link is kept on the source only and adds no slot to the target, where the framework adds
    // a BLink property.
    Link l = new Link(name, source, sourceSlot, this, targetSlot);
    source.outLinks.add(l);
    // A property-to-property link hands the source's value on as it is made (the link activates).
    if (sourceSlot instanceof Property && targetSlot instanceof Property) l.propagate(source.get((Property)sourceSlot), null);
    return new BLink(l);
  }

  public BLink linkTo(BComponent source, Slot sourceSlot, Slot targetSlot) { return linkTo(null, source, sourceSlot, targetSlot); }
  /** Removes a link made by linkTo. */
  public void remove(BLink link)
  {
    if (link.link != null) link.link.source.outLinks.remove(link.link);
    else remove(link.getPropertyInParent(), null);
  }

  static final class Link
  {
    Link(String name, BComponent source, Slot sourceSlot, BComponent target, Slot targetSlot)
    {
      this.name = name; this.source = source; this.sourceSlot = sourceSlot; this.target = target; this.targetSlot = targetSlot;
    }

    void propagate(BValue value, Context cx)
    {
      if (!target.isRunning()) return;
      if (targetSlot instanceof Action) target.invoke((Action)targetSlot, value, cx);
      else if (targetSlot instanceof Property && value != null) target.set((Property)targetSlot, value.newCopy(), cx);
      else if (targetSlot instanceof Topic) target.fire((Topic)targetSlot, value, cx);
    }

    final String name;
    final BComponent source, target;
    final Slot sourceSlot, targetSlot;
  }

////////////////////////////////////////////////////////////////
// Nav
////////////////////////////////////////////////////////////////

  public BINavNode[] getNavChildren() { return getChildren(BComponent.class); }
  /** The component's tags: its dynamic slots named by a tag id (escaped), flagged METADATA. */
  public javax.baja.tag.Tags tags() { return new javax.baja.tag.Tags(this); }
  /** Whether the component shows as a child in the nav tree. */
  public boolean isNavChild() { return true; }
  public BINavNode getNavChild(String name) { BValue v = get(name); return v instanceof BINavNode ? (BINavNode)v : null; }
  public BINavNode getNavParent() { return getParentComponent(); }
  public String getNavName() { return getName(); }
  public String getNavDisplayName(Context cx) { return getDisplayName(cx); }
  public boolean hasNavChildren() { return getChildComponents().length > 0; }

  /** The workbench views registered for this component's events. */
  public void addComponentListener(java.util.function.Consumer<BComponentEvent> l) { listeners.add(l); }
  public void removeComponentListener(java.util.function.Consumer<BComponentEvent> l) { listeners.remove(l); }
  private final List<java.util.function.Consumer<BComponentEvent>> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

  /** Leasing loads a remote proxy's slots; the component here is the local one, already loaded. */
  public void lease() {}
  public void lease(int depth, int time) { lease(); }
  public BValue getActionParameterDefault(Action a) { return a.getParameterDefault() == null ? null : a.getParameterDefault().newCopy(); }
  /** The session the component was reached through: none, the workbench shares the station's process. */
  public Object getSession() { return null; }
  /**
   * The identity hash here, which two components may share; the framework's handle is unique
   * within its component space.
   */
  public Object getHandle() { return System.identityHashCode(this); }
  boolean isMountedRoot() { return false; }

  private void notifySubscribers(int id, Slot s, BValue v, Context cx)
  {
    for (Subscriber sub : subscribers)
      try { sub.event(new BComponentEvent(id, this, s, v, cx)); }
      catch (Exception e) { Sys.log.error("Subscriber of " + getSlotPath(), e); }
  }
  final List<Subscriber> subscribers = new java.util.concurrent.CopyOnWriteArrayList<>();

  private volatile boolean running;
  final List<Link> outLinks = new java.util.concurrent.CopyOnWriteArrayList<>();

  public static final Type TYPE = Sys.loadType(BComponent.class);
  public Type getType() { return TYPE; }
}
