// Stand-in for the framework's root of all typed objects (javax.baja.sys).
package javax.baja.sys;

public abstract class BObject implements BIObject
{
  public abstract Type getType();
  /** This object as the given class. */
  public <T> T as(Class<T> cls) { return cls.cast(this); }
  public String getTypeDisplayName(Context cx) { return getType().getDisplayName(cx); }

  public boolean isSimple() { return this instanceof BSimple; }
  public boolean isComplex() { return this instanceof BComplex; }
  public boolean isComponent() { return this instanceof BComponent; }
  public BComponent asComponent() { return (BComponent)this; }
  public BComplex asComplex() { return (BComplex)this; }
  public BValue asValue() { return (BValue)this; }

  public BIcon getIcon() { return BIcon.std("object.png"); }

  /** The agents the registry holds on this object's type. */
  public javax.baja.agent.AgentList getAgents(Context cx) { return Sys.getRegistry().getAgents(getType()); }

  public boolean equivalent(Object o) { return equals(o); }
  public javax.baja.util.Lexicon getLexicon() { return javax.baja.util.Lexicon.make(getType().getModuleName()); }

  public String toString(Context cx) { return toString(); }

  public static final Type TYPE = Sys.loadType(BObject.class);
  /** The null value of a type; objects here are not. */
  public boolean isNull() { return false; }
}
