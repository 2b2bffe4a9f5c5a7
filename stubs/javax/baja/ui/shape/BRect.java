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
  // What a px file sets on a rectangle; its geometry is its own bounds unless it was made with one.
  public static final javax.baja.sys.Property fill = newProperty(0, BBrush.NULL, null);
  public static final javax.baja.sys.Property stroke = newProperty(0, BBrush.DEFAULT, null);
  public static final javax.baja.sys.Property pen = newProperty(0, BPen.DEFAULT, null);

  public BRect() {}
  public BRect(IRectGeom geom, BBrush fill, BBrush stroke, BPen pen)
  {
    this.geom = javax.baja.gx.BRectGeom.make(geom.x(), geom.y(), geom.width(), geom.height());
    set(BRect.fill, fill, null);
    set(BRect.stroke, stroke, null);
    set(BRect.pen, pen, null);
  }

  public BBrush getFill() { return (BBrush)get(fill); }
  public BBrush getStroke() { return (BBrush)get(stroke); }
  public BPen getPen() { return (BPen)get(pen); }
  public javax.baja.gx.BRectGeom getGeom() { return geom != null ? geom : javax.baja.gx.BRectGeom.make(0, 0, getWidth(), getHeight()); }

  /** Fills the geometry with the fill brush, then strokes it with the pen and the stroke brush. */
  public void paint(javax.baja.gx.Graphics g)
  {
    g.setBrush(getFill());
    g.fill(getGeom());
    g.setPen(getPen());
    g.setBrush(getStroke());
    g.stroke(getGeom());
  }

  public String describe() { return getFill().toString(); }

  private javax.baja.gx.BRectGeom geom;

  public static final Type TYPE = Sys.loadType(BRect.class);
  public Type getType() { return TYPE; }
}
