/*
 * Computes rotation data for shapes painted with gradients: getRotateInfo(BObject) collects a
 * line's, rect's or polygon's points when a stroke or fill is a gradient, and the point-list
 * overload turns them into a RotateInfo holding aspect factors, the points rotated about their
 * bounding-box center, and SVG transform strings for linear gradients, radial gradients, patterns
 * and the enclosing group. A null result means no rotation applies. getRadialGradient then uses a
 * RotateInfo's aspect factors to rescale a radial gradient's center and focal point. RotateInfo
 * compares and hashes by its string form, so equal transforms give equal hashes.
 */
package com.tridium.hx.gx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.baja.gx.BBrush;
import javax.baja.gx.BLineGeom;
import javax.baja.gx.BPolygonGeom;
import javax.baja.gx.BRectGeom;
import javax.baja.gx.Point;
import javax.baja.sys.BObject;
import javax.baja.ui.shape.BLine;
import javax.baja.ui.shape.BPolygon;
import javax.baja.ui.shape.BRect;

public final class UxShapeUtil
{
  private UxShapeUtil()
  {
  }

  /**
   * Lines count only a gradient stroke; rects and polygons count a gradient stroke or fill. Any
   * other subject, or one without gradient paint, yields null. Rects force the direction angle to
   * 0, while polygons ask for distortion avoidance.
   */
  public static RotateInfo getRotateInfo( BObject subject )
  {
    if( subject instanceof BLine )
    {
      BLine line = (BLine) subject;
      BBrush.Paint strokePaint = line.getStroke().getPaint();

      boolean isGradient = strokePaint instanceof BBrush.Gradient;
      if( isGradient )
      {
        BLineGeom geom = line.getGeom();

        ArrayList<Point> points = new ArrayList<>();
        points.add( new Point( geom.x1(), geom.y1() ) );
        points.add( new Point( geom.x2(), geom.y2() ) );

        return getRotateInfo( points, false, false );
      }
    }
    else if( subject instanceof BRect )
    {
      BRect       rect        = (BRect) subject;
      BBrush.Paint paintStroke = rect.getStroke().getPaint();
      BBrush.Paint paintFill   = rect.getFill().getPaint();

      boolean isGradient = paintStroke instanceof BBrush.Gradient
                      || paintFill instanceof BBrush.Gradient;
      if( isGradient )
      {
        BRectGeom geom   = rect.getGeom();
        double    x      = geom.x();
        double    y      = geom.y();
        double    width  = geom.width();
        double    height = geom.height();

        ArrayList<Point> points = new ArrayList<>();
        points.add( new Point( x, y ) );
        points.add( new Point( x, y + height ) );
        points.add( new Point( x + width, y + height ) );
        points.add( new Point( x + width, y ) );

        return getRotateInfo( points, true, false );
      }

    }
    else if( subject instanceof BPolygon )
    {
      BPolygon       polygon     = (BPolygon) subject;
      BBrush.Paint paintStroke = polygon.getStroke().getPaint();
      BBrush.Paint paintFill   = polygon.getFill().getPaint();

      boolean isGradient = paintStroke instanceof BBrush.Gradient
                      || paintFill instanceof BBrush.Gradient;
      if( isGradient )
      {
        ArrayList<Point> points = new ArrayList<>();
        BPolygonGeom     geom   = polygon.getGeom();
        for( int i = 0; i < geom.size(); i++ )
        {
          points.add( new Point( geom.x( i ), geom.y( i ) ) );
        }

        return getRotateInfo( points, false, true );
      }

    }

    return null;
  }

  public static RotateInfo getRotateInfo( ArrayList<Point> points,
    boolean forceZeroPointAngle, boolean avoidGradientDistortion )
  {
    // Returns null for fewer than two points, and again below whenever the computed rotation is 0.
    if( points.size() < 2 )
    {
      return null;
    }

    ArrayList<Point> rotatedPoints = new ArrayList<>();
    ShapeInfo shapeInfo = getInfo( points );

    double width   = shapeInfo.width;
    double height  = shapeInfo.height;
    double centerX = shapeInfo.centerX;
    double centerY = shapeInfo.centerY;

    if( avoidGradientDistortion )
    {
      // Polygons wider and taller than one unit are never rotated; only nearly flat ones continue.
      if( width > 1 && height > 1 )
      {
        return null;
      }
    }

    double actualAngle = 0;
    if( !forceZeroPointAngle )
    {
      actualAngle = getAngle( points );

    }

    if( avoidGradientDistortion )
    {
      // A vertical sliver takes angle 0 and a horizontal one 90 instead of its first edge's
      // direction; both then turn by 45 below.
      if( width < 1 && height > 1 )
      {
        actualAngle = 0;
      }
      if( width > 1 && height < 1 )
      {
        actualAngle = 90;
      }

    }

    // The rotation brings the shape's direction to 45 degrees modulo 90. A horizontal line has
    // angle 0, so it turns by 45; (0,0) to (100,100) has angle 45, giving 0 and a null result;
    // (0,0) to (100,-100) gives -45 % 90 = -45, so 90, which also counts as 0.
    double rotateAngle = actualAngle % 90;
    double angle       = 45 - rotateAngle;
    if( angle % 90 == 0 ) // multiples of 90 (and -0) mean no rotation
    {
      angle = 0;
    }

    double transformAngle = -angle;

    for( Point point : points )
    {
      double x = point.x;
      double y = point.y;
      Point rotated = rotatePoint( x, y, centerX, centerY, angle );
      rotatedPoints.add( rotated );
    }

    if( angle == 0 )
    {
      return null;
    }

    double radians = Math.PI / 180 * angle;
    // Size of the box after turning by angle; for a 100 by 50 rect at 45 degrees both are 150 *
    // 0.7071, about 106.07, giving radialScale and scaleWidth about 0.943 and scaleHeight about
    // 0.471.
    double boundWidth = Math.abs( width
        * Math.sin( radians ) )
      + Math.abs( height * Math.cos( radians ) );
    double boundHeight = Math.abs( width
        * Math.cos( radians ) )
      + Math.abs( height * Math.sin( radians ) );

    double radialScale = Math.max( width, height ) / boundWidth;
    double scaleHeight = height / boundHeight;
    double scaleWidth  = width / boundWidth;

    String radialGradientTransform = "translate(0.5, 0.5) rotate("
      + angle + ") scale(" + radialScale + ", " + radialScale
      + ") translate(-0.5, -0.5)";
    // Only the shorter side's factor drops below 1, e.g. 200 wide by 100 tall gives a y factor of
    // 0.5 and x factor 1. When width and height are both 0 the x factor is 0/0, NaN, which
    // getRadialGradient skips with isFinite.
    double radialXFactor = 1;
    double radialYFactor = 1;
    if( width > height )
    {
      radialYFactor = height / width;
    }
    else // width <= height
    {
      radialXFactor = width / height;
    }

    String linearGradientTransform = null;
    String patternTransform        = null;

    String rotateString = "";
    if( angle != 0 )
    {
      rotateString     = "rotate(" + angle + ')';
      patternTransform = "rotate(" + angle
        + ", " + centerX + ", " + centerY + ')';
    }

    // The scaled form needs finite, nonzero scales other than 1,1; a flat shape such as a
    // horizontal line has scaleHeight 0 and gets only rotate(angle, 0.5, 0.5) about the gradient
    // box center.
    if( ( scaleWidth != 0 )
      && ( scaleHeight != 0 )
      && ( ( scaleWidth != 1 ) || ( scaleHeight != 1 ) )
      && ( Double.isFinite( scaleHeight ) )
      && ( Double.isFinite( scaleWidth ) ) )
    {
      linearGradientTransform = "translate(0.5, 0.5) "
        + rotateString + " scale(" + scaleWidth + ", "
        + scaleHeight + ") translate(-0.5, -0.5)";
    }
    else if( angle != 0 )
    {
      linearGradientTransform = "rotate(" + angle
        + ", 0.5, 0.5)";
    }

    // The group turns by the opposite angle about the same center, undoing rotatePoint, so the
    // rotated points drawn inside it land back in place.
    String transform = "rotate(" + transformAngle + ", " + centerX + ','
      + centerY + ')';
    String groupTransform = null;
    if( angle != 0 )
    {
      groupTransform = transform;
    }

    return new RotateInfo( radialXFactor, radialYFactor,
      linearGradientTransform, radialGradientTransform, patternTransform,
      groupTransform, rotatedPoints );
  }

  /**
   * Direction of the first edge only, in degrees from atan2 (-180 to 180); later points are
   * ignored, and with y growing downward a positive result points down-right.
   */
  public static double getAngle( List<Point> points )
  {
    if( points.size() < 2 ) // invalid line
    {
      return 0;
    }
    double dy = points.get( 1 ).y - points.get( 0 ).y;
    double dx = points.get( 1 ).x - points.get( 0 ).x;
    double theta = Math.atan2( dy, dx );
    theta *= 180 / Math.PI;
    return theta;
  }

  public static String pointsToString( List<Point> points )
  {
    // Formats points as space-separated x,y pairs, the layout of an SVG points attribute.
    StringBuilder b = new StringBuilder();
    for( int i = 0; i < points.size(); i++ )
    {
      if( i > 0 )
      {
        b.append( ' ' );
      }
      b.append( points.get( i ).x + "," + points.get( i ).y );
    }
    return b.toString();
  }

  public static BBrush.RadialGradient getRadialGradient(
    BBrush.RadialGradient original, RotateInfo rotateInfo )
  {
    // Coordinates and radius are percentages with 50 as the middle, matching how HxSvgGraphics
    // writes them with a percent sign.
    double cx = original.getCenter().x();
    double cy = original.getCenter().y();
    double fx = original.getFocal().x();
    double fy = original.getFocal().y();
    double r  = original.getRadius();

    if( rotateInfo != null )
    {
      if( Double.isFinite( rotateInfo.getRadialXFactor() ) )
      {
        cx = applyFactor( cx, rotateInfo.getRadialXFactor() );
        fx = applyFactor( fx, rotateInfo.getRadialXFactor() );
      }
      if( Double.isFinite( rotateInfo.getRadialYFactor() ) )
      {
        cy = applyFactor( cy, rotateInfo.getRadialYFactor() );
        fy = applyFactor( fy, rotateInfo.getRadialYFactor() );
      }
    }

    // if the focal point shows up outside of the circle, then there is an exception, unless
    // it is perfectly outside of the circle, but weirdness happens.
    double unsafePercentDifference = r * .34;
    // The focal offset per axis is held below 66% of the radius: with r=50 the margin is 17, so
    // cx=50 and fx=90 (gap 40, at least 33) move fx to 83, while a gap under 33 is left alone.
    if( Math.abs( cx - fx ) >= r - unsafePercentDifference )
    {
      if( cx > fx )
      {
        fx = cx - r + unsafePercentDifference;
      }
      else
      {
        fx = cx + r - unsafePercentDifference;
      }
    }
    if( Math.abs( cy - fy ) >= r - unsafePercentDifference )
    {
      if( cy > fy )
      {
        fy = cy - r + unsafePercentDifference;
      }
      else
      {
        fy = cy + r - unsafePercentDifference;
      }
    }

    // A new gradient is built with the original stops and spread; the object passed in is not
    // changed.
    return (BBrush.RadialGradient) BBrush.makeRadialGradient(
      original.getStops(), original.getSpread(),
      new Point( cx, cy ), r, new Point( fx, fy ) ).getPaint();
  }

  private static ShapeInfo getInfo( List<Point> points )
  {
    // Axis-aligned bounding box of the points; the only caller has already required at least two,
    // since an empty list would leave infinities.
    double minX = Double.POSITIVE_INFINITY;
    double maxX = Double.NEGATIVE_INFINITY;
    double minY = Double.POSITIVE_INFINITY;
    double maxY = Double.NEGATIVE_INFINITY;
    for( Point p : points )
    {
      minX = Math.min( minX, p.x() );
      maxX = Math.max( maxX, p.x() );
      minY = Math.min( minY, p.y() );
      maxY = Math.max( maxY, p.y() );
    }

    ShapeInfo  info = new ShapeInfo();
    info.centerX = ( minX + maxX ) / 2;
    info.centerY = ( minY + maxY ) / 2;
    info.width   = maxX - minX;
    info.height  = maxY - minY;
    return info;
  }

  /**
   * Mutable holder for getInfo's result, read only inside this class.
   */
  private static class ShapeInfo
  {
    private double centerX;
    private double centerY;
    private double width;
    private double height;
  }

  /*
   * the idea behind this is if the gradient width is only in the x direction
   * we can increase the y axis gradient to match it making it feel less cut
   * off. I.e., if gradient starts at 15% to 85% and the width is 200 and height
   * 100, starting at 25% to 75% would look cut off. so we try to make the y
   * gradient start and stop on the 15% and 85%, but staying in bounds of -100%
   * to 100%. This is best done using a focal point of 0 and radius of .7 if our
   * original stop percents are 15% and 85%
   */

  private static double applyFactor( double offset, double factor )
  {
    // Scales the distance from the 50% middle, e.g. 80 with factor 0.5 becomes 65 and 50 stays 50.
    offset = ( ( offset - 50 ) * factor ) + 50;
    return offset;
  }

  private static Point rotatePoint(
    double x, double y, double cx, double cy, double angle )
  {
    // Standard 2D rotation about (cx, cy) by degrees, the same matrix as an SVG rotate, e.g.
    // (10,0) about the origin by 90 gives about (0,10).
    double radians = ( Math.PI / 180 ) * angle;
    double cos     = Math.cos( radians );
    double sin     = Math.sin( radians );
    double nx      = ( cos * ( x - cx ) ) - ( sin * ( y - cy ) ) + cx;
    double ny      = ( sin * ( x - cx ) ) + ( cos * ( y - cy ) ) + cy;
    return new Point( nx, ny );
  }

  /**
   * Immutable result of getRotateInfo; the rotated point list is wrapped read-only.
   */
  public static class RotateInfo
  {
    public RotateInfo( double radialXFactor, double radialYFactor,
      String linearGradientTransform, String radialGradientTransform,
      String patternTransform, String groupTransform, List<Point> rotatedPoints )
    {
      this.radialXFactor    = radialXFactor;
      this.radialYFactor    = radialYFactor;
      this.linearGradientTransform = linearGradientTransform;
      this.radialGradientTransform = radialGradientTransform;
      this.patternTransform        = patternTransform;
      this.groupTransform          = groupTransform;
      this.rotatedPoints           = Collections.unmodifiableList( rotatedPoints );
    }

    @Override
    public int hashCode()
    {
      // Hash and equality go through toString, which leaves out the rotated points, so instances
      // with equal factors and transforms match even if their points differ; HxSvgGraphics adds
      // this hash to its definition ids.
      return this.toString().hashCode();
    }

    @Override
    public String toString()
    {
      return String.valueOf( radialXFactor )
        + radialYFactor
        + linearGradientTransform
        + radialGradientTransform
        + patternTransform
        + groupTransform;
    }

    public double getRadialXFactor()
    {
      return radialXFactor;
    }

    public double getRadialYFactor()
    {
      return radialYFactor;
    }

    public String getLinearGradientTransform()
    {
      return linearGradientTransform;
    }

    public String getRadialGradientTransform()
    {
      return radialGradientTransform;
    }

    public String getPatternTransform()
    {
      return patternTransform;
    }

    public String getGroupTransform()
    {
      return groupTransform;
    }

    public List<Point> getRotatedPoints()
    {
      return rotatedPoints;
    }

    @Override
    public boolean equals( Object o )
    {
      if( o == null )
      {
        return false;
      }
      if( this == o )
      {
        return true;
      }
      // Any object whose string form matches counts as equal, not only another RotateInfo.
      return o.toString().equals( this.toString() );
    }

    private final double         radialXFactor;
    private final double         radialYFactor;
    private final String         linearGradientTransform;
    private final String         radialGradientTransform;
    private final String         patternTransform;
    private final String         groupTransform;
    private final List<Point> rotatedPoints;
  }


}
