// Stand-in for the framework's line shape widget (javax.baja.ui.shape): its geometry and stroke.
package javax.baja.ui.shape;

import javax.baja.gx.BBrush;
import javax.baja.gx.BLineGeom;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BLine extends BWidget
{
  public BLineGeom getGeom() { return BLineGeom.make(0, 0, getWidth(), getHeight()); }
  public BBrush getStroke() { return BBrush.DEFAULT; }

  public static final Type TYPE = Sys.loadType(BLine.class);
  public Type getType() { return TYPE; }
}
