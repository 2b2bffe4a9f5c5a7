// Stand-in for the framework's slot: a named property, action or topic of a complex (javax.baja.sys).
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class Slot
{
  /** A frozen slot: created by newProperty/newAction/newTopic in a class's static fields; its name is the field's. */
  protected Slot(Class<?> declaringClass, int flags, BFacets facets)
  {
    this.declaringClass = declaringClass;
    this.flags = flags;
    this.facets = facets == null ? BFacets.NULL : facets;
  }

  /** A dynamic slot added to one instance. */
  protected Slot(String name, int flags, BFacets facets)
  {
    this.name = name;
    this.declaringClass = null;
    this.flags = flags;
    this.facets = facets == null ? BFacets.NULL : facets;
  }

  public String getName()
  {
    if (name == null && declaringClass != null)
    {
      for (Field f : declaringClass.getDeclaredFields())
      {
        if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
        try { f.setAccessible(true); if (f.get(null) == this) { name = f.getName(); break; } }
        catch (Exception e) { /* try the next field */ }
      }
    }
    return name;
  }

  /**
   * Gives the raw slot name here. The framework's looks the slot up in the lexicon and unescapes
   * the name.
   */
  public String getDefaultDisplayName(Context cx) { return getName(); }
  public int getDefaultFlags() { return flags; }
  public int getFlags() { return flags; }
  public BFacets getFacets() { return facets; }
  public boolean isFrozen() { return declaringClass != null; }
  public boolean isDynamic() { return declaringClass == null; }
  public boolean isProperty() { return this instanceof Property; }
  public boolean isAction() { return this instanceof Action; }
  public boolean isTopic() { return this instanceof Topic; }
  public Property asProperty() { return (Property)this; }
  public Action asAction() { return (Action)this; }
  public Topic asTopic() { return (Topic)this; }
  public Class<?> getDeclaringClass() { return declaringClass; }
  public String toString() { return getName(); }

  void setName(String name) { this.name = name; }
  void setFlagsInternal(int flags) { this.flags = flags; }

  private final Class<?> declaringClass;
  private String name;
  int flags;
  BFacets facets;
}
