// Stand-in for the framework's rectangle shape widget (javax.baja.ui.shape): its geometry, fill, stroke and pen.
package javax.baja.ui.shape;

import javax.baja.gx.BBrush;
import javax.baja.gx.BPen;
import javax.baja.gx.IRectGeom;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BRect extends BWidget
{
  public BRect() {}
  public BRect(IRectGeom geom, BBrush fill, BBrush stroke, BPen pen) { this.fill = fill; }

  public String describe() { return fill == null ? "" : fill.toString(); }

  private BBrush fill;

  public static final Type TYPE = Sys.loadType(BRect.class);
  public Type getType() { return TYPE; }
}
