// Stand-in for the framework's singleton objects (agents, type extensions) (javax.baja.sys).
package javax.baja.sys;

public abstract class BSingleton extends BObject
{
  public static final Type TYPE = Sys.loadType(BSingleton.class);
}
