package com.tridium.hx.px;

import com.tridium.hx.gx.HxSvgGraphics;
import com.tridium.hx.gx.IHxGraphics;

import javax.baja.gx.IRectGeom;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.shape.BRect;

/**
 * A shape drawn as SVG: its element is an svg element that each update paints the shape into.
 */
public class BHxPxShape
  extends BHxPxGraphics
{

  public static final BHxPxShape INSTANCE = new BHxPxShape();

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BHxPxShape.class);

  protected BHxPxShape()
  {
  }

  public void write(HxOp op)
    throws Exception
  {
    IRectGeom geom = getGeom((BWidget)op.get(), op);
    HtmlWriter out = op.getHtmlWriter();
    // The svg is sized to the geometry's far corner from the origin, e.g. x 10 and width 50 give
    // 60. Overflow stays visible so a stroke past that edge is not clipped.
    out.w("<svg").attr("id", op.scope("svg"))
      .attr("width", (int)(geom.x() + geom.width())).attr("height", (int)(geom.y() + geom.height()))
      .attr("style", "overflow: visible;").w("></svg>");
  }

  public boolean needsOverflowVisible(HxOp op)
  {
    // Always true, since a shape's stroke can reach outside its element.
    return true;
  }

  protected IHxGraphics makeGraphics(HxOp op, int width, int height)
    throws Exception
  {
    // Uses the same scoped id as the svg element that write creates.
    return HxSvgGraphics.makeSvg(op, op.scope("svg"), width, height);
  }

  /**
   * The shape's geometry: a rectangle's own, else the widget's bounds.
   */
  public IRectGeom getGeom(BWidget widget, HxOp op)
  {
    // A rectangle uses its own geometry rather than the widget's bounds.
    if (widget instanceof BRect)
    {
      return ((BRect)widget).getGeom();
    }
    return super.getGeom(widget, op);
  }
}
