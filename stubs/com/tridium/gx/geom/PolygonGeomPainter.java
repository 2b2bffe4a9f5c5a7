// Stand-in for the framework's polygon painter (com.tridium.gx.geom): a polygon's points as a closed path.
package com.tridium.gx.geom;

import javax.baja.gx.IPolygonGeom;
import javax.baja.gx.Point;

public final class PolygonGeomPainter
{
  private PolygonGeomPainter() {}

  public static void paint(IPolygonGeom geom, GeomPainter painter)
  {
    painter.beginPath();
    for (int i = 0; i < geom.size(); i++)
    {
      if (i == 0) painter.moveTo(geom.x(i), geom.y(i));
      else painter.lineTo(geom.x(i), geom.y(i));
      painter.setLastPoint(new Point(geom.x(i), geom.y(i)));
    }
    if (geom.size() > 0) painter.closePath();
    painter.finish();
  }
}
