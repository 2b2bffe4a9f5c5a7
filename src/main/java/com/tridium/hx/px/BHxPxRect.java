package com.tridium.hx.px;

import javax.baja.gx.IRectGeom;
import javax.baja.gx.RectGeom;
import javax.baja.hx.HxOp;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.shape.BRect;

/**
 * A class to show a rectangle.
 *
 */
public class BHxPxRect
  extends BHxPxShape
{

  public static final BHxPxRect INSTANCE = new BHxPxRect();

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BHxPxRect.class);

  ///////////////////////////////////////////////////////////////////////////
  // Utilities
  ///////////////////////////////////////////////////////////////////////////

  protected BHxPxRect()
  {
  }

  /**
   * Given a widget and an op from the widget an IGeom will be returned representing the desired
   * hight and width of the widget with respect to the specification and the binding of the widget.
   */
  public IRectGeom getGeom(BWidget widget, HxOp op)
  {
    // The pen width is truncated to an int, e.g. a pen of 2.7 gives 2.
    IRectGeom geom = super.getGeom(widget, op); // get the default and bound geom
    BRect rect = (BRect)op.get();
    int pen = (int)rect.getPen().getWidth(); // get the width of the pen
    // return a new IGeom that is large enough to include the pen's width
    return new RectGeom(geom.x(), geom.y(), Math.max(geom.width(), pen), Math.max(geom.height(), pen));
  }
}
