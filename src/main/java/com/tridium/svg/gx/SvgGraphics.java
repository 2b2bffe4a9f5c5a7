/*
 * Turns Graphics calls into SVG markup and writes it straight to a PrintWriter, with no buffering,
 * so the output follows the order of the calls. The constructor writes the XML prolog, the opening
 * svg element and a first clip that covers the whole area. Each shape or text call then writes one
 * element. That element points to the most recent clipPath by its numbered id and adds the running
 * translation tx/ty. push and pop save and restore the translation, brush, pen and font. dispose
 * must come last, because it writes the closing svg tag. Transforms, antialiasing and images
 * produce no output.
 */
package com.tridium.svg.gx;

import java.io.PrintWriter;
import java.util.Stack;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BPen;
import javax.baja.gx.BTransform;
import javax.baja.gx.Graphics;
import javax.baja.gx.IEllipseGeom;
import javax.baja.gx.IGeom;
import javax.baja.gx.ILineGeom;
import javax.baja.gx.IPathGeom;
import javax.baja.gx.IPolygonGeom;
import javax.baja.gx.IRectGeom;
import javax.baja.gx.RectGeom;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.xml.XWriter;

/**
 * SvgGraphics is the implementation of Graphics used for
 * rendering SVG output.  This is a "write-only" implementation
 * which writes directly to the PrintWriter stream.
 */
public class SvgGraphics
  implements Graphics
{
  /**
   * width and height become the viewBox, while the svg element is sized at 100%, so a viewer
   * scales the drawing to fit its space.
   */
  public SvgGraphics(java.io.PrintWriter writer, int width, int height)
  {
    this.writer = writer;
    out = new Writer();
    brush = BBrush.DEFAULT;
    font  = BFont.DEFAULT;
    pen   = BPen.DEFAULT;
    this.width = width;
    this.height = height;

    out.w("<?xml version='1.0' standalone='no'?>").nl();
    out.w("<!DOCTYPE svg PUBLIC '-//W3C//DTD SVG 1.1//EN'");
    out.w(" 'http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd'>").nl();
    out.w("<svg width='100%' height='100%'");
    out.w(" viewBox='0 0 ").w(width).w(" ").w(height).w("'");
    out.w(" version='1.1' xmlns='http://www.w3.org/2000/svg'>").nl();
    // Writing this clip raises clipCount to 1, so the clip1 id used by elements drawn before any
    // other clip already exists.
    clip(0,0,width,height);
  }

  /**
   * Antialiasing settings are ignored for SVG output.
   */
  public void useAntiAliasing(boolean on)
  {
  }

  public BBrush getBrush()
  {
    return brush;
  }

  /**
   * A solid color is used as-is, and the first stop of any
   * gradient is used as the solid color.  A null paint
   * and any other combination is treated as white.
   */
  public void setBrush(BBrush b)
  {
    // Only the brush's color reaches the output: it is written into fill and stroke attributes
    // through its string form.
    BBrush.Paint       p = b.getPaint();
    BBrush.Gradient    g;
    BBrush.Stop        st;
    BColor             c;
    if (p instanceof BBrush.Solid){
        brush = b;
        }
    else if (p instanceof BBrush.Gradient){
        g = (BBrush.Gradient) p;
        st = g.getStops()[0];
        c = st.getColor();
        brush = c.toBrush();
        }
    else{
        brush = BColor.white.toBrush();
        }
  }

  public void setBrush(BColor c)
  {
    setBrush(c.toBrush());
  }

  public BPen getPen()
  {
    return pen;
  }

  public void setPen(BPen p)
  {
    pen = p;
  }

  public BFont getFont()
  {
    return font;
  }

  public void setFont(BFont font)
  {
    this.font = font;
  }

  /**
   * Transforms are not supported and are ignored.
   */
  public void transform(BTransform t)
  {
  }

  /**
   * The offsets build up rather than replace each other: translate(10,5) called twice and then
   * strokeLine(0,0,1,1) writes x1='20.0' y1='10.0'.
   */
  public void translate(double x, double y)
  {
    tx += x;
    ty += y;
  }

  public IGeom getClip()
  {
    return clip;
  }

  public IRectGeom getClipBounds()
  {
    // clip is set in the constructor, so it is not null here.
    return clip.bounds();
  }

  public void clip(IGeom geom)
  {
    // get clip bounds
    clip = geom;
    // Each clip gets a new id, clipN. Every later element refers to the latest id, so earlier
    // clipPath entries stay in the document unused.
    clipCount += 1;
    IRectGeom rect = geom.bounds();
    double x = rect.x();
    double y = rect.y();
    double w = rect.width();
    double h = rect.height();

    // the clip is written as a rectangular path
    // covering its bounds
    out.w("<clipPath id='clip" + clipCount + "'>");
    // clip(10,20,30,40) gives d='M10.0,20.0  h 30.0 v 40.0 h -30.0 z', tracing the bounding
    // rectangle clockwise from its top-left corner.
    out.w("<path d='M").w(x).w(",").w(y).w(" ");
    out.w(" h ").w(w);
    out.w(" v ").w(h);
    out.w(" h ").w(-w);
    out.w(" z' />");
    out.w("</clipPath>").nl();
  }

  public void clip(double x, double y, double w, double h)
  {
    clip(new RectGeom(x, y, w, h));
  }

////////////////////////////////////////////////////////////////
// Draw Graphics
////////////////////////////////////////////////////////////////

  public void stroke(IGeom geom)
  {
    // Dispatch uses the geometry's case code. A code not listed here writes nothing.
    switch (geom.getGeomCase())
    {
      case 1: // line
        ILineGeom l = (ILineGeom)geom;
        strokeLine(l.x1(), l.y1(), l.x2(), l.y2());
        break;
      case 3: // ellipse
        strokeEllipse((IEllipseGeom)geom);
        break;
      case 4: // polygon
        strokePolygon((IPolygonGeom)geom);
        break;
      case 2: // rect
        IRectGeom r = (IRectGeom)geom;
        strokeRect(r.x(), r.y(), r.width(), r.height());
        break;
      case 5: // path
        strokePath((IPathGeom)geom);
        break;
    }
  }

  public void fill(IGeom geom)
  {
    // There is no line case, so filling a line, like any unlisted code, writes nothing.
    switch (geom.getGeomCase())
    {
      case 3: // ellipse
        fillEllipse((IEllipseGeom)geom);
        break;
      case 4: // polygon
        fillPolygon((IPolygonGeom)geom);
        break;
      case 2: // rect
        IRectGeom r = (IRectGeom)geom;
        fillRect(r.x(), r.y(), r.width(), r.height());
        break;
      case 5: // path
        fillPath((IPathGeom)geom);
        break;
    }
  }

////////////////////////////////////////////////////////////////
// Shapes
////////////////////////////////////////////////////////////////

  public void strokeLine(double x1, double y1, double x2, double y2)
  {
    // The stroke color comes from brush. The pen is stored but never written, so stroke width and
    // dash are not rendered.
    out.w("<line clip-path='url(#clip"+clipCount+")'");
    out.w(" stroke='").w(brush).w("'");
    out.w(" x1='").w(tx+x1).w("' y1='").w(ty+y1).w("'");
    out.w(" x2='").w(tx+x2).w("' y2='").w(ty+y2).w("'");
    out.w("/>").nl();
  }

  public void strokeRect(double x, double y, double width, double height)
  {
    out.w("<rect clip-path='url(#clip"+clipCount+")'");
    out.w(" fill='none' stroke='").w(brush).w("'");
    out.w(" x='").w(tx+x).w("' y='").w(ty+y).w("'");
    // Only the origin is translated; width and height are written as given.
    out.w(" width='").w(width).w("' height='").w(height).w("'");
    out.w("/>").nl();
  }

  public void fillRect(double x, double y, double width, double height)
  {
    out.w("<rect clip-path='url(#clip"+clipCount+")'");
    out.w(" stroke='none' fill='").w(brush).w("'");
    out.w(" x='").w(tx+x).w("' y='").w(ty+y).w("'");
    out.w(" width='").w(width).w("' height='").w(height).w("'");
    out.w("/>").nl();
  }

////////////////////////////////////////////////////////////////
// Text
////////////////////////////////////////////////////////////////

  public void drawString(String str, double x, double y)
  {
    // Passes the whole string to the array form.
    drawString(str.toCharArray(), 0, str.length(), x, y);
  }

  /**
   * Draw the string with the specified character array.
   * The baseline for the left edge of the text is drawn
   * at x/y.
   */
  public void drawString(char[] data, int offset, int length, double x, double y)
  {
    try
    {
      out.w("<text clip-path='url(#clip"+clipCount+")'");
      out.w(" x='").w(tx+x).w("' y='").w(ty+y).w("'");
      out.w(" fill='").w(brush).w("'");
      out.w(" font-family='").w(font.getName()).w("'");
      out.w(" font-size='").w(font.getSize()).w("'");
      if (font.isBold()) out.w(" font-weight='bold'");
      out.w(">");
      // Capping end at the array length means an oversized length stops at the last character
      // instead of reading past the array.
      int end = Math.min(offset+length, data.length);
      for (int i=offset; i<end; i++)
        XWriter.safe(writer, data[i], false);
      out.w("</text>").nl();
    }
    catch(Exception e)
    {
      // Any failure, including one from the character escaping, is rethrown unchecked, because
      // drawString declares no checked exceptions.
      throw new BajaRuntimeException(e);
    }
  }

////////////////////////////////////////////////////////////////
// Images
////////////////////////////////////////////////////////////////

  public void drawImage(BImage img, double x, double y)
  {
    // images are not rendered
  }

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  private void strokeEllipse(IEllipseGeom e)
  {
    // Turns the bounding box into centre and radii: x=10, y=20, w=30, h=40 gives rx=15, ry=20,
    // cx=25, cy=40, and tx/ty are then added to the centre only.
    double rx = e.width() / 2;
    double ry = e.height() / 2;
    double cx = e.x() + rx;
    double cy = e.y() + ry;
    out.w("<ellipse clip-path='url(#clip"+clipCount+")'");
    out.w(" fill='none' stroke='").w(brush).w("'");
    out.w(" cx='").w(tx+cx).w("' cy='").w(ty+cy).w("'");
    // No newline follows ellipse, polygon or path elements, so the next element continues on the
    // same line.
    out.w(" rx='").w(rx).w("' ry='").w(ry).w("' />");
  }

  private void fillEllipse(IEllipseGeom e)
  {
    double rx = e.width() / 2;
    double ry = e.height() / 2;
    double cx = e.x() + rx;
    double cy = e.y() + ry;
    out.w("<ellipse clip-path='url(#clip"+clipCount+")'");
    out.w(" stroke='none' fill='").w(brush).w("'");
    out.w(" cx='").w(tx+cx).w("' cy='").w(ty+cy).w("'");
    out.w(" rx='").w(rx).w("' ry='").w(ry).w("' />");
  }

  private void strokePolygon(IPolygonGeom p)
  {
    out.w("<polygon clip-path='url(#clip"+clipCount+")'");
    out.w(" fill='none' stroke='").w(brush).w("' points='");
    // Points are written as 'x,y x,y', each with tx/ty added. A polygon with no points writes an
    // empty points attribute.
    for (int i=0; i<p.size(); i++)
    {
      if (i > 0) out.w(" ");
      out.w(tx+p.x(i)).w(",").w(ty+p.y(i));
    }
    out.w("' />");
  }

  private void fillPolygon(IPolygonGeom p)
  {
    out.w("<polygon clip-path='url(#clip"+clipCount+")'");
    out.w(" stroke='none' fill='").w(brush).w("' points='");
    for (int i=0; i<p.size(); i++)
    {
      if (i > 0) out.w(" ");
      out.w(tx+p.x(i)).w(",").w(ty+p.y(i));
    }
    out.w("' />");
  }

  private void strokePath(IPathGeom p)
  {
    out.w("<path clip-path='url(#clip"+clipCount+")'");
    out.w(" fill='none' stroke='").w(brush).w("'");
    // The segment strings are written as they are, so the translation is applied with a transform
    // attribute instead of being added to the coordinates.
    out.w(" transform='translate(").w(tx).w(",").w(ty).w(")'");
    out.w(" d='");
    for (int i=0; i<p.size(); i++)
    {
      if (i > 0) out.w(" ");
      out.w(p.segment(i).toString());
    }
    out.w("' />");
  }

  private void fillPath(IPathGeom p)
  {
    out.w("<path clip-path='url(#clip"+clipCount+")'");
    out.w(" stroke='none' fill='").w(brush).w("'");
    out.w(" transform='translate(").w(tx).w(",").w(ty).w(")'");
    out.w(" d='");
    for (int i=0; i<p.size(); i++)
    {
      if (i > 0) out.w(" ");
      out.w(p.segment(i).toString());
    }
    out.w("' />");
  }

////////////////////////////////////////////////////////////////
// State Stack
////////////////////////////////////////////////////////////////

  public void push()
  {
    // The clip is not saved, only the translation, brush, pen and font.
    GxState s = new GxState();
    s.tx    = tx;
    s.ty    = ty;
    s.brush = brush;
    s.pen   = pen;
    s.font  = font;
    stack.push(s);
  }

  public void pop()
  {
    // Popping with no matching push throws java.util.EmptyStackException.
    GxState s = stack.pop();
    tx = s.tx;
    ty = s.ty;
    brush = s.brush;
    pen   = s.pen;
    font  = s.font;
    // The clip is reset to the full area, not to the clip that was in effect at push time, and
    // this writes another clipPath with a new id.
    clip(0,0,width,height);
  }

////////////////////////////////////////////////////////////////
// Dispose
////////////////////////////////////////////////////////////////

  public void dispose()
  {
    // Writes the closing tag only. It neither flushes nor closes the PrintWriter, which stays with
    // the caller.
    out.w("</svg>");
  }

////////////////////////////////////////////////////////////////
// GxState
////////////////////////////////////////////////////////////////

  class GxState
  {
    /**
     * One saved set of drawing state, used as a push/pop entry.
     */
    public double  tx;
    public double  ty;
    public BBrush  brush;
    public BPen    pen;
    public BFont   font;
  }

////////////////////////////////////////////////////////////////
// Writer
////////////////////////////////////////////////////////////////

  class Writer
  {
    /**
     * Double.toString always writes a decimal point (5 becomes 5.0) and uses exponent form for
     * very small or very large values, such as 1.0E-4.
     */
    public Writer w(double d)
    {
      return w(Double.toString(d));
    }

    public Writer w(Object obj)
    {
      // String.valueOf writes the text null for a null argument.
      return w(String.valueOf(obj));
    }

    public Writer w(String s)
    {
      try
      {
        // Any runtime failure from print is rethrown as a BajaRuntimeException.
        writer.print(s);
        return this;
      }
      catch(Exception e)
      {
        throw new BajaRuntimeException(e);
      }
    }

    public Writer w(char ch)
    {
      try
      {
        writer.print(ch);
        return this;
      }
      catch(Exception e)
      {
        throw new BajaRuntimeException(e);
      }
    }

    public Writer nl() { return w("\n"); }
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private Stack<GxState> stack = new Stack<>();

  /**
   * Numeric suffix of the most recent clipPath id, which every element refers to.
   */
  private int clipCount = 0;

  /**
   * Running translation added to the coordinates of every shape and text element.
   */
  private double tx = 0.0;
  private double ty = 0.0;

  /**
   * Size of the drawing area, used for the viewBox and for the full-area clips written by the
   * constructor and by pop.
   */
  private int            width;
  private int            height;
  private BBrush         brush;
  private BPen           pen;
  private BFont          font;
  private IGeom          clip;
  private Writer         out;
  private java.io.PrintWriter writer;
}
