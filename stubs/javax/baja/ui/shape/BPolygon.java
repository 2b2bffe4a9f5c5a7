// Stand-in for the framework's polygon shape widget (javax.baja.ui.shape): its geometry, fill and stroke.
package javax.baja.ui.shape;

import javax.baja.gx.BBrush;
import javax.baja.gx.BPolygonGeom;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BPolygon extends BWidget
{
  public BPolygonGeom getGeom() { return BPolygonGeom.make(new double[] { 0, getWidth(), getWidth(), 0 }, new double[] { 0, 0, getHeight(), getHeight() }); }
  public BBrush getFill() { return BBrush.NULL; }
  public BBrush getStroke() { return BBrush.DEFAULT; }

  public static final Type TYPE = Sys.loadType(BPolygon.class);
  public Type getType() { return TYPE; }
}
