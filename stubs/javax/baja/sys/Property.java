// Stand-in for the framework's property slot (javax.baja.sys).
package javax.baja.sys;

public class Property extends Slot
{
  Property(Class<?> declaringClass, int flags, BValue defaultValue, BFacets facets)
  {
    super(declaringClass, flags, facets);
    this.defaultValue = defaultValue;
  }

  Property(String name, int flags, BValue defaultValue, BFacets facets)
  {
    super(name, flags, facets);
    this.defaultValue = defaultValue;
  }

  public BValue getDefaultValue() { return defaultValue; }
  public Type getType() { return defaultValue == null ? null : defaultValue.getType(); }
  public Type getValueType() { return getType(); }

  private final BValue defaultValue;
}
