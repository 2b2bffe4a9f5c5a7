// Stand-in for the framework's vector: an ordered list of values held as dynamic properties
// (javax.baja.sys).
package javax.baja.sys;

public class BVector extends BComponent
{
  public static final Type TYPE = Sys.loadType(BVector.class);
  public Type getType() { return TYPE; }
}
