// Stand-in for the framework's base of px views (javax.baja.agent): a view drawn from px, in a
// media (the type spec of the px media it was made for, default the workbench's).
package javax.baja.agent;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public abstract class BAbstractPxView extends BComponent
{
  public static final Property media = newProperty(0, BTypeSpec.make("workbench", "WbPxMedia"), null);
  public BTypeSpec getMedia() { return (BTypeSpec)get(media); }
  public void setMedia(BTypeSpec v) { set(media, v, null); }

  public static final Type TYPE = Sys.loadType(BAbstractPxView.class);
  public Type getType() { return TYPE; }
}
