// Stand-in for the framework's painter of geometry outlines (com.tridium.gx.geom): the path
// operations a back end carries out, and the last point reached.
package com.tridium.gx.geom;

import javax.baja.gx.Point;

public interface GeomPainter
{
  void beginPath();
  void moveTo(double x, double y);
  void lineTo(double x, double y);
  /** A quadratic curve to (x, y) through the control point (x1, y1). */
  void quadraticCurveTo(double x, double y, double x1, double y1);
  /** A cubic curve to (x, y) through the control points (x1, y1) and (x2, y2). */
  void bezierCurveTo(double x, double y, double x1, double y1, double x2, double y2);
  /** An elliptical arc to (x, y), as SVG's "A". */
  void arcTo(double x, double y, double rx, double ry, double angleDegrees, boolean largeArcFlag, boolean sweepFlag);
  void closePath();
  /** Ends the path: it is stroked or filled. */
  void finish();
  Point getLastPoint();
  void setLastPoint(Point p);
}
