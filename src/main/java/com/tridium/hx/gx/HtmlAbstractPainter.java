package com.tridium.hx.gx;

import com.tridium.gx.geom.GeomPainter;

import javax.baja.gx.Point;

/**
 * Base of the painters that write the path operations of a geometry as script; it keeps the last
 * point a path reached, and adds the state and transform operations of the page's drawing.
 */
public abstract class HtmlAbstractPainter
  implements GeomPainter
{
  /**
   * Null until setLastPoint is first called, since this class never sets it itself.
   */
  public Point getLastPoint()
  {
    return lastPoint;
  }

  public void setLastPoint(Point p)
  {
    lastPoint = p;
  }

  /**
   * An ellipse around the center, rotated by the angle.
   */
  public abstract void ellipse(double centerX, double centerY, double rx, double ry, double angleDegrees);

  /**
   * Saves the drawing state (transform, style).
   */
  public abstract void push();

  /**
   * Restores the state the matching push saved.
   */
  public abstract void pop();

  /**
   * The angle is in degrees. The canvas painter converts it to radians.
   */
  public abstract void rotate(double angleDegrees);

  public abstract void scale(double scaleX, double scaleY);

  public abstract void translate(double x, double y);

  private Point lastPoint;
}
