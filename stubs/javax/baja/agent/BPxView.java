// Stand-in for the framework's Px view reference: a component naming a Px file by ord (javax.baja.agent).
package javax.baja.agent;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPxView extends BAbstractPxView
{
  public static final Property pxFile = newProperty(0, BOrd.NULL, null);
  public BOrd getPxFile() { return (BOrd)get(pxFile); }
  public void setPxFile(BOrd v) { set(pxFile, v, null); }

  public BPxView() {}
  public BPxView(BOrd ord) { setPxFile(ord); }

  public static final Type TYPE = Sys.loadType(BPxView.class);
  public Type getType() { return TYPE; }
}
