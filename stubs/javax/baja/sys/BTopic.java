// Stand-in for the framework's a topic's value slot (javax.baja.sys).
package javax.baja.sys;

public class BTopic extends BStruct
{
  public static final Type TYPE = Sys.loadType(BTopic.class);
  public Type getType() { return TYPE; }
}
