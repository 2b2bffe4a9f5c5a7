// Stand-in for the framework's element of a hierarchy level as the hierarchy space shows it: its
// nav ord in the hierarchy and, for an element standing for a component, that component (given
// here by the targetOrd property) (javax.baja.hierarchy).
package javax.baja.hierarchy;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLevelElem extends BComponent
{
  public static final Property targetOrd = newProperty(0, BOrd.NULL);
  public BOrd getTargetOrd() { return (BOrd)get(targetOrd); }

  public BComponent getTargetComponent() { return getTargetOrd().isNull() ? null : (BComponent)getTargetOrd().get(); }

  public static final Type TYPE = Sys.loadType(BLevelElem.class);
  public Type getType() { return TYPE; }
}
