// Stand-in for the framework's topic slot: an event a component fires to its links (javax.baja.sys).
package javax.baja.sys;

public class Topic extends Slot
{
  Topic(Class<?> declaringClass, int flags, Type eventType, BFacets facets)
  {
    super(declaringClass, flags, facets);
    this.eventType = eventType;
  }

  Topic(String name, int flags, Type eventType, BFacets facets)
  {
    super(name, flags, facets);
    this.eventType = eventType;
  }

  public Type getEventType() { return eventType; }

  private final Type eventType;
}
