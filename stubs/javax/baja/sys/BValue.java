// Stand-in for the framework's value base: objects that can live in a slot (javax.baja.sys).
package javax.baja.sys;

public abstract class BValue extends BObject
{
  /** Simples are immutable and return themselves; complexes copy their property tree. */
  public BValue newCopy() { return newCopy(false); }
  public abstract BValue newCopy(boolean exact);

  public static final Type TYPE = Sys.loadType(BValue.class);
}
