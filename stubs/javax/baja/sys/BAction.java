// Stand-in for the framework's programmable action: a value held by a property that acts as an
// action of the component holding it (the station's invoke command runs it) (javax.baja.sys).
package javax.baja.sys;

public abstract class BAction extends BStruct
{
  public abstract BValue invoke(BComponent target, BValue arg);
  public Type getParameterType() { return null; }
  public BValue getParameterDefault() { return null; }
  public Type getReturnType() { return null; }
  public BFacets getFacets() { return BFacets.NULL; }

  public static final Type TYPE = Sys.loadType(BAction.class);
  public Type getType() { return TYPE; }
}
