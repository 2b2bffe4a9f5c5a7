/*
 * Generates JavaScript through the op's HTML writer that draws into an existing SVG element with
 * d3, acting as an HxGraphics whose drawing state lives in a JS object s kept on a stack q. The
 * constructor must run first: it opens the d3 require callback, declares svg, defs, s and q,
 * writes the default brush, font and pen, sets the canvas clip, clears the SVG and appends a
 * half-pixel translated group that later drawing goes into. Brush changes append gradient or
 * pattern definitions under defs and point s.color at them, while pen and font changes update
 * other fields of s. Drawing calls go to two HtmlSvgPainter instances, one stroking and one
 * filling, which share the writer and the rotation data taken from the op's subject.
 */
package com.tridium.hx.gx;

import com.tridium.gx.geom.PolygonGeomPainter;
import com.tridium.web.WebUtil;

import java.util.Arrays;
import java.util.List;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BPen;
import javax.baja.gx.IGeom;
import javax.baja.gx.IPolygonGeom;
import javax.baja.gx.Point;
import javax.baja.gx.PolygonGeom;
import javax.baja.gx.RectGeom;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.sys.BajaRuntimeException;

/**
 * Instances come only from makeSvg; each one writes into the single SVG canvas named by id, and
 * its rotation data is fixed from the op's subject when it is built.
 */
public class HxSvgGraphics
  extends HxGraphics
{

  ////////////////////////////////////////////////////////////////////////////
  // Construction
  ////////////////////////////////////////////////////////////////////////////

  public static HxSvgGraphics makeSvg(HxOp op, String id, int width, int height)
    throws Exception
  {
    return new HxSvgGraphics(op, id, width, height);
  }

  private HxSvgGraphics(HxOp op, String id, int width, int height)
    throws Exception
  {
    // Order matters here: s and q must exist in the JS before setBrush, setFont and setPen write
    // s.color, s.font and s.lineWidth, and the translated group must be appended last so it
    // becomes s.g for every later draw.
    this.op = op;
    this.out = op.getHtmlWriter();
    this.id  = id;
    this.width = width;
    this.height = height;
    // Null unless the op's subject is a line, rect or polygon with gradient paint that needs
    // rotating; both painters receive this same instance.
    this.rotateInfo = UxShapeUtil.getRotateInfo( op.get() );
    this.painter = new HtmlSvgPainter(out, false, rotateInfo);
    this.filler = new HtmlSvgPainter(out, true, rotateInfo);

    // necessary JS directives
    out.w("require(['d3'],function(d3){  ");

    // access the canvas; it's expected to be present
    out.w("var svg = d3.select(document.getElementById('").w(id).w("'));\n");
    out.w("var defs = svg.append('defs');");

    // default state (ensures no persistence of settings between calls to this class)
    out.w("var s = {g:svg, color: 'black', lineWidth: 1, p:'' };\n");
    out.w("var q = [ s ];\n"); // stack

    // default brush, pen, & font
    setBrush(BBrush.DEFAULT);
    setFont(BFont.DEFAULT);
    setPen(BPen.DEFAULT);

    // clip to the canvas, and clear everything
    clip(0,0,width,height);
    // Clearing happens once here, which is why clear(int, int) writes nothing.
    out.w("hx.svgClearAll(svg);\n");

    // SVG allows filling and stroking of paths while HTML5 does not, so
    // we need to move over 0.5 px so we don't get line artifacts
    out.w("s.g = s.g.append('g')");
    out.w(".attr('transform', 'translate(0.5, 0.5)');\n");       
  }

  @Override
  public void setBrush(BBrush b)
  {
    // Writes JS that sets s.color: an rgba string for solid paint, or a url reference to a defs
    // entry for gradient and tiled image paint.
    brush = b;

    BBrush.Paint paint = b.getPaint();
    if( paint instanceof BBrush.LinearGradient )
    {
      BBrush.LinearGradient gradient = (BBrush.LinearGradient)paint;

      BBrush.Stop[] stops = gradient.getStops();
      double angle = gradient.getAngle();
      angle = ( angle - 90 ) / 180 * Math.PI; // converts to svg angle standard and then to radians
      angle %= 2 * Math.PI; // makes sure less than 360 degrees for easier math

      // Worked example: a gradient angle of 0 becomes -PI/2 radians, so sin is -1 and cos about
      // 6e-15; xPercent is -100, giving x1=0 and x2=100, and the tiny yPercent is cleaned to y1=0,
      // y2=0, a left-to-right gradient.
      double xPercent = ( Math.sin( angle ) * 100 );
      double yPercent = ( Math.cos( angle ) * 100 );

      double x1 = xPercent > 0 ? absAndCleanupFractions( xPercent ) : 0;
      double x2 = xPercent < 0 ? absAndCleanupFractions( xPercent ) : 0;
      double y1 = yPercent > 0 ? absAndCleanupFractions( yPercent ) : 0;
      double y2 = yPercent < 0 ? absAndCleanupFractions( yPercent ) : 0;
      
      // Each call appends another definition under defs and s.color refers to it by id, so the key
      // has to differ per brush and per rotation.
      String key = getId( "lg", b );
      out.println("var id='"+key+"';");
      out.w("var gradient = svg.select('defs').append('linearGradient')");
      out.w(".attr('id', id)");
      out.w(".attr('x1', '"+x1+"%')");
      out.w(".attr('x2', '"+x2+"%')");
      out.w(".attr('y1', '"+y1+"%')");
      out.w(".attr('y2', '"+y2+"%')");
      if( rotateInfo != null )
      {
        out.w(".attr('gradientTransform', '").w(rotateInfo.getLinearGradientTransform()).w("')");
      }
      out.println(";");
      for( BBrush.Stop stop : stops )
      {
        out.w("gradient.append('stop')");
        out.w(".attr('offset', '" + stop.getOffset() + "%')");
        out.w(".attr('stop-color', '" + getColorString(stop.getColor()) + "');");
      }

      // The two JS string pieces join into url('#key'), so later fills and strokes use the
      // definition just appended.
      out.w("s.color = \"u\" +\"rl('#" + key + "')\";");
    }
    else if( paint instanceof BBrush.RadialGradient )
    {
      // Center and focal point come back rescaled for the shape's aspect ratio, with the focal
      // point pulled inside the radius, before being written as percentages.
      BBrush.RadialGradient gradient = UxShapeUtil.getRadialGradient((BBrush.RadialGradient)paint, rotateInfo);

      BBrush.Stop[] stops = gradient.getStops();
      double radius = gradient.getRadius();
      
      String key = getId("rg", b);
      out.println("var id='"+key+"';");
      out.w("var gradient = svg.select('defs').append('radialGradient')");
      out.w(".attr('id', id)");
      if( rotateInfo != null )
      {
         out.w(".attr('gradientTransform', '").w(rotateInfo.getRadialGradientTransform()).w("')");
      }
      out.w(".attr('cx', '" + gradient.getCenter().x + "%')");
      out.w(".attr('cy', '" + gradient.getCenter().y + "%')");
      out.w(".attr('fx', '" + gradient.getFocal().x + "%')"); // this sets which direction the gradient starts on
      out.w(".attr('fy', '" + gradient.getFocal().y + "%')"); // this sets which direction the gradient starts on
      out.println(".attr('r', '" + radius + "%');");
      for( BBrush.Stop stop : stops )
      {
        out.w("gradient.append('stop')");
        out.w(".attr('offset', '" + stop.getOffset() + "%')");
        out.println( ".attr('stop-color', '" + getColorString(stop.getColor()) + "');");
      }
      out.w("s.color = \"u\" +\"rl('#" + key + "')\";");
    }
    else if( paint instanceof BBrush.Image && ((BBrush.Image) paint).getImage().getOrdList().size() > 0 )
    {
      BBrush.Image imageBrush = (BBrush.Image) paint;
      if( imageBrush.getTile() == 1 ) // TILE
      {
        BImage image = imageBrush.getImage();

        image.syncDimensions();
        double width = image.getWidth();
        double height = image.getHeight();

        // Only the first ord is used; its escaped URI also keys the pattern id, so one image URI
        // under the same rotation always maps to one id.
        String uri = HxUtil.escapeJsStringLiteral( WebUtil.toUri(op, op.getRequest(), image.getOrdList().get( 0 ) ) );

        String key = getId("p", uri );
        out.println("var id='"+key+"';");
        out.w("var pattern = svg.select('defs').append('pattern')");
        out.w(".attr('patternUnits', 'userSpaceOnUse')");
        out.w(".attr('id', id)");
        out.w(".attr('x', '0')");
        out.w(".attr('y', '0')");
        out.w(".attr('width', '" + width + "')");
        out.w(".attr('height', '" + height + "')");
        if( rotateInfo != null )
        {
          out.w(".attr('patternTransform', '").w(rotateInfo.getPatternTransform()).w("')");
        }
        out.w(".append('image')");
        out.w(".attr('width', '" + width + "')");
        out.w(".attr('height', '" + height + "')");
        out.w(".attr('href', '" + uri + "');");

        out.w("s.color = \"u\" +\"rl('#" + key + "')\";");
      }
      else
      {
        out.w("s.color = '" + getColorString(BColor.transparent) + "';"); // allow inheritance
      }
    }
    else
    {
      // Any paint type not matched above and not Solid falls back to black.
      BColor c = ( paint instanceof BBrush.Solid ) ? ((BBrush.Solid)paint).getColor() : BColor.black;
      out.w("s.color = '" + getColorString(c) + "';");
    }
    out.w("\n");
  }

  /**
   * Strings are keyed by content hash, so equal strings share an id; any other object uses its
   * identity hash, so each brush instance gets its own. Adding the rotation hash keeps differently
   * rotated shapes apart, e.g. prefix lg with code 12345 gives lg12345, and a negative code keeps
   * its minus sign.
   */
  public String getId( String prefix, Object info )
  {
    int code;
    if( info instanceof String )
    {
      code = info.hashCode();
    }
    else
    {
      code = System.identityHashCode( info );
    }
    if ( rotateInfo != null )
    {
      code += rotateInfo.hashCode();
    }
    return prefix + code;
    
  }

  private static String getColorString( BColor c )
  {
    // Alpha 0..255 is mapped to the 0..1 CSS range, e.g. opaque red gives rgba(255,0,0,1.0).
    return "rgba(" + c.getRed() + ',' + c.getGreen() + ','
                   + c.getBlue() + ',' + c.getAlpha() / 255.0 + ')';
  }

  private static double absAndCleanupFractions( double v )
  {
    // Returns a magnitude for the x1/x2/y1/y2 percent attributes, since the sign only chose which
    // attribute receives it.
    v = Math.abs( v );
    // remove values such as 2.4492935982947064E-14
    if( v < .0001 )
    {
      return 0.0;
    }
    return v;
  }

  @Override
  public void setPen(BPen p)
  {
    pen = p;

    // Width goes first because the dash pattern below is scaled by it.
    out.w("s.lineWidth = " + getPen().getWidth() + ";\n");

    if( p.getDash().length > 0 )
    {
      out.w("s.lineDash = '");
      // Each dash entry is multiplied by the pen width and truncated to an int: dash {2, 1} with
      // width 3 gives '6 3', while dash 1 with width 1.5 gives 1.
      out.w(String.join(" ", Arrays.stream(p.getDash())
        .mapToObj((double s) -> Integer.toString((int) (s * getPen().getWidth()))).toArray(String[]::new)));
      out.w("';\n");
    }
    else
    {
      // s persists across setPen calls, so a dash from an earlier pen has to be removed
      // explicitly.
      out.w("delete s.lineDash;\n");
    }

    // Codes other than those listed write nothing, leaving s.lineCap and s.lineJoin as they were.
    switch (pen.getCap())
    {
      case 102: out.w("s.lineCap='square';\n"); break;
      case 103: out.w("s.lineCap='round';\n"); break;
      default:
    }

    switch (pen.getJoin())
    {
      case 202: out.w("s.lineJoin='round';\n"); break;
      case 203: out.w("s.lineJoin='bevel';\n"); break;
    }
  }

  @Override
  public void setFont(BFont font)
  {
    this.font = font;
    out.w("s.font = '");
    out.w( HxUtil.makeFont(font));
    out.w("';\n");
  }

  @Override
  public void clip(IGeom geom)
  {
    // The clip is kept only on this object as a geometry; each call intersects it with the current
    // one, so it can only shrink.
    if( clip != null ) clip = geom.intersection(clip);
    else clip = geom;
  }

  @Override
  public void clip(double x, double y, double w, double h)
  {
    clip(new RectGeom(x, y, w, h));
  }

  /**
   * Writes nothing; the SVG is cleared once when the object is built.
   */
  @Override public void clear(int width, int height) {}

  //////////////////////////////////////////////////////////////////////////
  // Draw
  //////////////////////////////////////////////////////////////////////////

  @Override
  public void strokeLine(double x1, double y1, double x2, double y2)
  {
    ((HtmlSvgPainter)painter).line(x1, y1, x2, y2, pen, brush);
  }

  /**
   * Both rect calls pass the brush; which painter instance receives the call decides stroke versus
   * fill.
   */
  @Override
  public void strokeRect(double x, double y, double width, double height)
  {
    ((HtmlSvgPainter)painter).rect(x, y, width, height, brush);
  }

  @Override
  public void fillRect(double x, double y, double width, double height)
  {
    ((HtmlSvgPainter)filler).rect(x, y, width, height, brush);
  }

  @Override
  public void drawString(String str, double x, double y)
  {
    // A null brush draws no text at all.
    if( brush.isNull() ) return;

    try
    {
      ((HtmlSvgPainter)painter).text(str, x, y, tx, ty, font.getAscent());
    }
    catch(Exception e)
    {
      // The overridden signature declares no checked exceptions, so painter failures are rethrown
      // unchecked.
      throw new BajaRuntimeException(e);
    }
  }

  /**
   * With rotation data the passed geometry is replaced by a polygon rebuilt from the subject's
   * points as rotated in RotateInfo; the fill flag only picks filler or painter.
   */
  @Override
protected void drawPolygon(IPolygonGeom geom, boolean fill)
  {
    final IPolygonGeom polygon;
    if( rotateInfo == null )
    {
      polygon = geom;
    }
    else
    {
      List<Point> points = rotateInfo.getRotatedPoints();
      int size = points.size();
      double[] x = new double[ size ];
      double[] y = new double[ size ];
      for( int i = 0; i < size; i++ )
      {
        x[i] = points.get( i ).x();
        y[i] = points.get( i ).y();
      }

      polygon = new PolygonGeom( x, y, size );
    }

    PolygonGeomPainter.paint(polygon, fill ? filler : painter);
  }

  //////////////////////////////////////////////////////////////////////////
  // Fields
  //////////////////////////////////////////////////////////////////////////

  protected UxShapeUtil.RotateInfo rotateInfo;

}
