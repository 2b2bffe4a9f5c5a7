/*
 * Implements the graphics interface by writing JavaScript that draws on an HTML canvas 2D context
 * when the page runs. The constructor opens a self-invoking function that looks up the canvas by
 * id. dispose must be called last to close that function and any image load callbacks opened by
 * tiled image brushes. Brush, pen, font, clip and the running translation tx, ty are also kept in
 * Java so that gradients, clips and text can be placed. push and pop save these on a stack while
 * the stroke painter saves the canvas state in step. Ellipses, polygons and paths go through two
 * HtmlCanvasPainter instances, one stroking and one filling.
 */
package com.tridium.hx.gx;

import com.tridium.gx.geom.PathGeomPainter;
import com.tridium.gx.geom.PolygonGeomPainter;
import com.tridium.hx.px.BHxPxGraphics;
import com.tridium.web.WebUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BPen;
import javax.baja.gx.BRectGeom;
import javax.baja.gx.BTransform;
import javax.baja.gx.IEllipseGeom;
import javax.baja.gx.IGeom;
import javax.baja.gx.ILineGeom;
import javax.baja.gx.IPathGeom;
import javax.baja.gx.IPolygonGeom;
import javax.baja.gx.IRectGeom;
import javax.baja.gx.Point;
import javax.baja.gx.RectGeom;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BajaRuntimeException;

public class HxGraphics
  implements IHxGraphics
{
  /**
   * id must name a canvas element in the page. width and height set gradients, clearing and the
   * initial clip. The script opening is already written on return, so dispose must follow.
   */
  public static HxGraphics make(HxOp op, String id, int width, int height)
    throws Exception
  {
    return new HxGraphics(op, id, width, height);
  }

  protected HxGraphics()
  {
  }

  private HxGraphics(HxOp op, String id, int width, int height)
    throws Exception
  {
    this.op = op;
    this.out = op.getHtmlWriter();

    this.id = id;
    this.width = width;
    this.height = height;
    // Both painters target the same context variable g. The second one fills and serves
    // fill(IGeom).
    this.painter = new HtmlCanvasPainter(out, "g", false);
    this.filler = new HtmlCanvasPainter(out, "g", true);

    // The function stays open until dispose, so all later output runs inside it with g and images
    // in scope.
    out.w("(function(){\n");
    out.w("var g = document.getElementById('").w(id).w("').getContext('2d');\n");
    out.w("var images = [];\n");
    
    out.w("g.textAlign='left';");
    out.w("g.textBaseline='top';");
    
    // turn off antialias
    painter.push();
    // This push is popped by dispose after all drawing. It changes only the painter transform, not
    // tx or ty.
    painter.translate(0.5, 0.5);
    
    // init to default state
    setBrush(BBrush.DEFAULT);
    setFont(BFont.DEFAULT);
    setPen(BPen.DEFAULT);
    clip(0,0,width,height);
  }

//////////////////////////////////////////////////////////////////////////
// IGraphics
//////////////////////////////////////////////////////////////////////////

  /**
   * Anti-aliasing cannot be switched here; this does nothing.
   */
  public void useAntiAliasing(boolean enable)
  {

  }

  /** Get default brush */
  public BBrush getBrush()
  {
    return brush;
  }

  /** Set default brush */
  public void setBrush(BBrush b)
  {
    brush = b;
    BBrush.Paint paint = b.getPaint();

    // linear gradient
    if (paint instanceof BBrush.LinearGradient)
    {
      BBrush.LinearGradient gradient = (BBrush.LinearGradient)paint;

      BBrush.Stop[] stops = gradient.getStops();

      // An angle of 90 gives 0 radians, so sin is 0 and cos is 1. On a 300 by 400 canvas with tx,
      // ty and penOffset at 0, the radius is 500, p1 is (150,450) and p2 is (150,-50): a vertical
      // gradient through the centre spanning the diagonal.
      double angle = (gradient.getAngle() - 90.0) / 180.0 * Math.PI;
      angle = angle % (2.0 * Math.PI);
      double penOffset = BHxPxGraphics.getPenOffset(op.get());
      double radius = Math.sqrt(Math.pow(height, 2) + Math.pow(width, 2));

      // Subtracting tx and ty keeps the gradient fixed to the canvas under translation.
      Point p1 =
        new Point(-tx + (width + (Math.sin(angle) * radius)) / 2.0 + penOffset,
          -ty + (height + (Math.cos(angle) * radius)) / 2.0 + penOffset);
      Point p2 =
        new Point(-tx + (width + (Math.sin(angle) * -radius)) / 2.0 + penOffset,
          -ty + (height + (Math.cos(angle) * -radius)) / 2.0 + penOffset);

      out.w("hx.setLinearGradient(g,"
        + (int)p1.x + ","
        + (int)p1.y + ","
        + (int)p2.x + ","
        + (int)p2.y + ","
        + toStopArrayString(stops) + ");");
    }
    // radial gradient
    else if (paint instanceof BBrush.RadialGradient)
    {
      BBrush.RadialGradient gradient = (BBrush.RadialGradient) paint;

      BBrush.Stop[] stops = gradient.getStops();

      double penOffset = BHxPxGraphics.getPenOffset(op.get());
      double radius = 0;

      // The centre is given in percent of the canvas, so (50,50) on a 200 by 100 canvas is
      // (100,50) before offsets. Both points share that centre, and the inner radius written is 0.
      Point p1 =
        new Point(
          penOffset - tx + (width * gradient.getCenter().x() / 100.0),
          penOffset - ty + (height * gradient.getCenter().y() / 100.0));
      Point p2 =
        new Point(
          penOffset - tx + (width * gradient.getCenter().x() / 100.0),
          penOffset - ty + (height * gradient.getCenter().y() / 100.0));

      int longest = Math.max(width, height);

      if (longest != -1)
      {
        // The radius is a percentage of the longer side, so 50 on a 200 by 100 canvas gives 100.
        radius = longest * gradient.getRadius() / 100.0;
      }

      out.w("hx.setRadialGradient(g,"
        + (int)p1.x + ","
        + (int)p1.y + ","
        + "0" + ","
        + (int)p2.x + ","
        + (int)p2.y + ","
        + (int)radius + ","
        + toStopArrayString(stops) + ");");
    }
    // image
    else if ((paint instanceof BBrush.Image) && ((BBrush.Image)paint).getImage().getOrdList().size() > 0)
    {
      BBrush.Image imageBrush = (BBrush.Image)paint;
      // Only tile value 1 builds a pattern. Other image brushes become fully transparent.
      if (imageBrush.getTile() == 1)
      {
        String uri = HxUtil.escapeJsStringLiteral(
          WebUtil.toUri(op, op.getRequest(),
            imageBrush.getImage().getOrdList().get(0)));

        // The slot index is the list size, so each tiled brush gets its own image. Its URI is kept
        // for dispose.
        String imageKey = "images["+images.size()+"]";

        out.w(imageKey).w(" = new Image();\n");
        // This onload function is left open, so all later output runs after the image loads.
        // dispose closes it and only then sets src.
        out.w(imageKey).w(".onload = function(){\n");
        out.w(imageKey).w(".onload=null;\n");
        out.w("var pattern = g.createPattern(").w(imageKey).w(", 'repeat');\n");
        out.w("hx.setColorObject(g, pattern);\n");
        images.add(uri);
      }
      else
      {
        out.w("hx.setColor(g, 0, 0, 0, 0);\n");
      }
    }
    // solid
    else
    {
      // Other paints, and image brushes without an ord, use their solid colour or black. Alpha 255
      // becomes 1.0.
      BColor c = paint instanceof BBrush.Solid ? ((BBrush.Solid)paint).getColor() : BColor.black;
      out.w("hx.setColor(g,"+
        c.getRed()+","+
        c.getGreen()+","+
        c.getBlue()+","+
        ((double)c.getAlpha()/255.0)+
        ");\n");
    }
  }

  private static String toStopArrayString(BBrush.Stop[] stops)
  {
    StringBuilder s = new StringBuilder("[");
    for(int i=0; i<stops.length; i++)
    {
      if (i>0) s.append(",");
      // Two stops give an array such as [[0.0,'c1'],[1.0,'c2']], with HTML colour strings that
      // include alpha.
      s.append("[").append(stops[i].getOffset()).append(",").append("'").append(stops[i].getColor().toHtmlStringWithAlpha()).append("']");
    }
    s.append("]");
    return s.toString();
  }

  /** Set default brush */
  public void setBrush(BColor c)
  {
    setBrush(c.toBrush());
  }

  /** Get default pen */
  public BPen getPen()
  {
    return pen;
  }

  /** Set default pen */
  public void setPen(BPen p)
  {
    this.pen = p;

    out.w("g.lineWidth = " + getPen().getWidth() + ";\n");

    // set the dash pattern
    if (pen.getDash().length > 0)
    {

      out.w("g.setLineDash([");
      // Dash lengths scale with pen width and are truncated, so dash [2,1] at width 3 becomes
      // [6,3].
      out.w(String.join(",", Arrays.stream(p.getDash())
        .mapToObj(s -> Integer.toString((int)(s*getPen().getWidth())))
        .toArray(String[]::new)
      ));
      out.w("]);\n");
    }
    else
    {
      out.w("g.setLineDash([]);\n");
    }

    // Codes without a case write nothing, so the canvas keeps its previous cap or join.
    switch(pen.getCap())
    {
      case 102: out.w("g.lineCap='square';\n"); break;
      case 103: out.w("g.lineCap='round';\n"); break;
      default: break;
    }

    switch(pen.getJoin())
    {
      case 202: out.w("g.lineJoin='round';\n"); break;
      case 203: out.w("g.lineJoin='bevel';\n"); break;
      default: break;
    }
  }

  /** Get default font */
  public BFont getFont()
  {
    return font;
  }

  /** Set default font */
  public void setFont(BFont font)
  {
    this.font = font;

    // The font is assigned only when the context exposes a font property.
    out.w("if(g.font){\n");
    out.w("g.font = '");
    out.w(HxUtil.makeFont(font));
    out.w("';\n");
    out.w("}\n");
  }

//////////////////////////////////////////////////////////////////////////
// Coordinate System
//////////////////////////////////////////////////////////////////////////

  @Override
  public void transform(BTransform btransform)
  {
    if (btransform == null) return;
    // Transforms apply in list order, and unknown cases are ignored.
    for (BTransform.Transform x : btransform.getTransforms())
    {
      switch (x.getTransformCase())
      {
        case 1:
          BTransform.Translate translate = (BTransform.Translate) x;
          // Translations go through translate so that tx, ty and clip follow. Scale and rotate
          // change only the painter's canvas transform.
          translate(translate.getX(), translate.getY());
          break;
        case 2:
          BTransform.Scale scale = (BTransform.Scale) x;
          // A scale with NaN on either axis is dropped.
          if (!Double.isNaN(scale.getY()) && !Double.isNaN(scale.getX()))
          {
            painter.scale(scale.getX(), scale.getY());
          }
          break;
        case 3:
          BTransform.Rotate rotate = (BTransform.Rotate) x;
          painter.rotate(rotate.getAngle());
          break;
        default:
          break;
      }
    }
  }

  @Override
  public void translate(double x, double y)
  {
    tx+=x;
    ty+=y;
    painter.translate(x, y);

    // The clip stays in local coordinates, so it moves opposite to the translation: a clip at
    // (0,0) becomes (-10,-5) after translate(10,5).
    if (clip != null)
    {
      IRectGeom bounds = clip.bounds();
      clip = BRectGeom.make(bounds.x()-x, bounds.y()-y, bounds.width(), bounds.height());
    }
  }

//////////////////////////////////////////////////////////////////////////
// Clip
//////////////////////////////////////////////////////////////////////////

  /** Get intersection of all clips that have been applied */
  public IGeom getClip()
  {
    return clip;
  }

  /** Get bounding rect of current clip. */
  public IRectGeom getClipBounds()
  {
    return getClip().bounds();
  }

  /** Intersect the specified geometry with the current clip */
  public void clip(IGeom geom)
  {
    // Each clip narrows the earlier one by intersection. The first clip is taken as is.
    if (clip != null)
      clip = geom.intersection(clip);
    else
      clip = geom;

    IRectGeom r = clip.bounds();
    // Only the bounding rectangle, truncated to ints, reaches the canvas, so any geometry clips by
    // its bounds.
    out.w("hx.clipRect(g,"+(int)r.x()+","+(int)r.y()+","+(int)r.width()+","+(int)r.height()+");\n");
  }

  @Override
  public void clip(double x, double y, double w, double h)
  {
    clip(new RectGeom(x, y, w, h));
  }

//////////////////////////////////////////////////////////////////////////
// Geom
//////////////////////////////////////////////////////////////////////////

  /** Stroke the specified geometry */
  public void stroke(IGeom geom)
  {
    // The case number picks the geometry type cast below. Unknown cases draw nothing.
    switch(geom.getGeomCase())
    {
      case 2:
        IRectGeom r = (IRectGeom)geom;
        strokeRect(r.x(), r.y(), r.width(), r.height());
        break;
      case 3: drawEllipse((IEllipseGeom)geom, false); break;
      case 4: drawPolygon((IPolygonGeom)geom, false); break;
      case 5: drawPath((IPathGeom)geom, false); break;
      case 1:
        ILineGeom l = (ILineGeom) geom;
        strokeLine(l.x1(), l.y1(), l.x2(), l.y2());
        break;
      default: break;
    }

  }

  /** Fill the specified geometry */
  public void fill(IGeom geom)
  {
    // Unlike stroke, fill has no line case, so a line draws nothing.
    switch(geom.getGeomCase())
    {
      case 2:
        IRectGeom r = (IRectGeom)geom;
        fillRect(r.x(), r.y(), r.width(), r.height());
        break;
      case 3: drawEllipse((IEllipseGeom)geom, true); break;
      case 4: drawPolygon((IPolygonGeom)geom, true); break;
      case 5: drawPath((IPathGeom)geom, true); break;
      default: break;
    }
  }

//////////////////////////////////////////////////////////////////////////
// Primitives
//////////////////////////////////////////////////////////////////////////

  public void strokeLine(double x1, double y1, double x2, double y2)
  {
    // Coordinates are rounded half up: 2.5 becomes 3 and -2.5 becomes -2.
    out.w("hx.strokeLine(g,"+Math.round(x1)+","+Math.round(y1)+","+Math.round(x2)+","+Math.round(y2)+");\n");
  }

  /** Stroke the specified rectangle */
  @Override
  public void strokeRect(double x, double y, double width, double height)
  {
    out.w("g.strokeRect("+Math.round(x)+","+Math.round(y)+","+Math.round(width)+","+Math.round(height)+");\n");
  }

  /** Fill the specified rectangle */
  public void fillRect(double x, double y, double width, double height)
  {
    out.w("g.fillRect("+Math.round(x)+","+Math.round(y)+","+Math.round(width)+","+Math.round(height)+");\n");
  }

  /**
   * Draw text at the specified location using default font
   * and brush.
   */
  @Override
  public void drawString(String str, double x, double y)
  {
    // A null brush draws no text.
    if (brush.isNull()) return;

    try
    {
      // With tx 10, ty 0, ascent 12 and a call at (5,20), x becomes 15 and y becomes 8. fillText
      // receives (5,10) in translated canvas space, while the fallback receives (15,8).
      x = tx + x;
      y = ty + y - font.getAscent();

      out.w("if(g.fillText){\n");
      out.w("g.fillText(\"")
        .w(HxUtil.escapeJsStringLiteral(str))
        .w("\",")
        .w((int)(x-tx))
        .w(",")
        .w((int)(y-ty+2.0))
        .w(");\n");
      out.w("} else {\n");
      out.w("hx.drawString('").w(id).w("',\"")
        .w(HxUtil.escapeJsStringLiteral(str))
        .w("\",'")
        .w(HxUtil.makeColor(brush, BColor.black).toHtmlString())
        .w("','")
        .w(HxUtil.makeFont(font))
        .w("',")
        .w((int)x)
        .w(",")
        .w((int)y)
        .w(");\n");
      out.w("}\n");
    }
    catch(Exception e)
    {
      // Any failure is rethrown unchecked.
      throw new BajaRuntimeException(e);
    }
  }

  /**
   * Draw text at the specified location using default font
   * and brush.
   */
  public void drawString(char[] data, int offset, int length, double x, double y)
  {
    drawString(new String(data, offset, length), x, y);
  }

  /** Draw an image at the specified location */
  public void drawImage(BImage img, double x, double y)
  {
    // Images without an ord are skipped, and only the first ord is used.
    if (img != null && img.getOrdList().size() > 0)
    {
      out.w("if(g.drawImage) {\n");
      String uri = HxUtil.escapeJsStringLiteral(
        WebUtil.toUri(op, op.getRequest(), img.getOrdList().get(0)));
      out.w("var img = new Image();\n");
      out.w("img.src='" + uri + "';\n");
      out.w("g.drawImage(img, " + (int)x + "," + (int)y + ");");
      out.w("}\n");
    }
  }

//////////////////////////////////////////////////////////////////////////
// Ellipse
//////////////////////////////////////////////////////////////////////////

  private void drawEllipse(IEllipseGeom e, boolean fill)
  {
    // Converts bounds to centre and radii: x 10, y 20, width 40, height 30 gives rx 20, ry 15 and
    // centre (30,35).
    double rx = e.width()/2;
    double ry = e.height()/2;
    double centerX = e.x() + rx;
    double centerY = e.y() + ry;

    (fill ? filler : painter).ellipse(centerX, centerY, rx, ry, 0);
  }

//////////////////////////////////////////////////////////////////////////
// Polygon
//////////////////////////////////////////////////////////////////////////

  protected void drawPolygon(IPolygonGeom p, boolean fill)
  {
    // The painter passed in decides between stroke and fill.
    PolygonGeomPainter.paint(p, fill ? filler : painter);
  }

//////////////////////////////////////////////////////////////////////////
// Path
//////////////////////////////////////////////////////////////////////////

  private void drawPath(IPathGeom p, boolean fill)
  {
    PathGeomPainter.paint(p, fill ? filler : painter);
  }

//////////////////////////////////////////////////////////////////////////
// HxGraphics
//////////////////////////////////////////////////////////////////////////
  @Override
  public void clear(int width, int height)
  {
    // Width, height and id reach hx.clearCanvas as quoted strings.
    out.w("hx.clearCanvas(g,'").w(width).w("','").w(height).w("','").w(id).w("');\n");
  }

  @Override
  public void clear()
  {
    clear(width, height);
  }

//////////////////////////////////////////////////////////////////////////
// Disposable
//////////////////////////////////////////////////////////////////////////

  /** Push current graphics state */
  @Override
  public void push()
  {
    // The painter saves the canvas state, and the snapshot keeps the Java-side values, so each
    // push needs a matching pop.
    painter.push();
    GxState s = new GxState();
    s.tx = tx;
    s.ty = ty;
    s.brush = brush;
    s.pen = pen;
    s.font = font;
    s.clip = clip;
    stack.push(s);
  }

  /** Pop current graphics state */
  @Override
  public void pop()
  {
    painter.pop();
    // A pop without a matching push throws EmptyStackException.
    GxState s = stack.pop();
    tx = s.tx;
    ty = s.ty;
    brush = s.brush;
    pen = s.pen;
    font = s.font;
    clip = s.clip;
  }

  /**
   * Dispose this graphic instance and flush any buffers.
   * Depending on the platform reusing this instance after
   * dispose may cause an exception.
   */
  @Override
  public void dispose()
  {
    // Matches the push made in the constructor.
    painter.pop();
    // Closes callbacks from the last one down. With two images, images[1] starts loading only
    // inside images[0]'s callback, and so on.
    for(int i=images.size()-1; i>=0; i--)
    {
      String imageKey = "images["+i+"]";
      out.w("};\n");
      out.w(imageKey).w(".src='"+images.get(i)+"';\n");
    }
    // Closes and invokes the function opened in the constructor.
    out.w("})();\n");
  }

//////////////////////////////////////////////////////////////////////////
// State
//////////////////////////////////////////////////////////////////////////

  static class GxState
  {
    public double tx;
    public double ty;
    public BBrush brush;
    public BPen pen;
    public BFont font;
    public IGeom clip;
  }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

  private final Stack<GxState> stack = new Stack<GxState>();
  protected String id;
  protected int width;
  protected int height;
  /**
   * Running translation total, used to offset gradients and text.
   */
  protected double tx;
  protected double ty;
  protected BBrush brush;
  protected BPen pen;
  protected BFont font;
  protected IGeom clip;
  /**
   * URIs of tiled image brushes, in the order their callbacks were opened. dispose sets them as
   * sources.
   */
  protected final ArrayList<String> images = new ArrayList<>();
  protected HtmlAbstractPainter painter;
  protected HtmlAbstractPainter filler;
  protected HxOp op;
  protected HtmlWriter out;
}
