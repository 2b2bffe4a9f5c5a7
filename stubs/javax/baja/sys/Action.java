// Stand-in for the framework's action slot (javax.baja.sys).
package javax.baja.sys;

public class Action extends Slot
{
  Action(Class<?> declaringClass, int flags, BValue parameterDefault, BFacets facets)
  {
    super(declaringClass, flags, facets);
    this.parameterDefault = parameterDefault;
  }

  Action(String name, int flags, BValue parameterDefault, BFacets facets)
  {
    super(name, flags, facets);
    this.parameterDefault = parameterDefault;
  }

  public BValue getParameterDefault() { return parameterDefault; }
  public Type getParameterType() { return parameterDefault == null ? null : parameterDefault.getType(); }
  /**
   * Always null here, unlike the framework.
   */
  public Type getReturnType() { return null; }
  public boolean isAsync() { return (getFlags() & Flags.ASYNC) != 0; }

  private final BValue parameterDefault;
}
