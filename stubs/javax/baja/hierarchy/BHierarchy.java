// Stand-in for the framework's hierarchy definition: a named component under the hierarchy
// service (javax.baja.hierarchy).
package javax.baja.hierarchy;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHierarchy extends BComponent
{
  public static final Type TYPE = Sys.loadType(BHierarchy.class);
  public Type getType() { return TYPE; }
}
