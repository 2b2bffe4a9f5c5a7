// Stand-in for the framework's a link between two components' slots (javax.baja.sys).
package javax.baja.sys;

public class BLink extends BStruct
{
  public static final Type TYPE = Sys.loadType(BLink.class);
  public Type getType() { return TYPE; }
}
