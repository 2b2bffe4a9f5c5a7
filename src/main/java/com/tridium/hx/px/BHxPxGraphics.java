package com.tridium.hx.px;

import com.tridium.hx.gx.HxGraphics;
import com.tridium.hx.gx.IHxGraphics;

import javax.baja.hx.HxOp;
import javax.baja.hx.px.BHxPxWidget;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.shape.BRect;

/**
 * A widget painted on an HTML5 canvas: each update clears the canvas and paints the widget
 * through the canvas graphics.
 */
public abstract class BHxPxGraphics
  extends BHxPxWidget
{

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BHxPxGraphics.class);

  protected BHxPxGraphics()
  {
  }

  public void write(HxOp op)
    throws Exception
  {
    BWidget widget = (BWidget)op.get();
    HtmlWriter out = op.getHtmlWriter();
    // The id is scoped by the op, so update finds this canvas by the same scope. The size is
    // truncated to whole pixels, e.g. 100.7 becomes 100.
    out.w("<canvas").attr("id", op.scope("canvas"))
      .attr("width", (int)widget.getWidth()).attr("height", (int)widget.getHeight()).w("></canvas>");
  }

  public void update(int width, int height, boolean forcedUpdate, HxOp op)
    throws Exception
  {
    IHxGraphics g = makeGraphics(op, width, height);
    try
    {
      // Clearing first keeps the previous paint from showing under the new one.
      g.clear();
      ((BWidget)op.get()).paint(g);
    }
    finally
    {
      // Disposed even when painting throws.
      g.dispose();
    }
  }

  /**
   * The graphics the widget is painted through.
   */
  protected IHxGraphics makeGraphics(HxOp op, int width, int height)
    throws Exception
  {
    return HxGraphics.make(op, op.scope("canvas"), width, height);
  }

  /**
   * Half the pen width of a shape (its stroke reaches that far outside its geometry); 0 for
   * other widgets.
   */
  public static double getPenOffset(BObject widget)
  {
    if (widget instanceof BRect)
    {
      // Example: a pen width of 3 gives 1.5.
      return ((BRect)widget).getPen().getWidth() / 2.0;
    }
    return 0;
  }
}
