// Stand-in for the framework's path painter (com.tridium.gx.geom): each segment of a path, in SVG
// path syntax (M, L, Q, C, A, Z; absolute points), handed to the painter.
package com.tridium.gx.geom;

import javax.baja.gx.IPathGeom;
import javax.baja.gx.Point;

public final class PathGeomPainter
{
  private PathGeomPainter() {}

  public static void paint(IPathGeom geom, GeomPainter painter)
  {
    painter.beginPath();
    for (int i = 0; i < geom.size(); i++)
    {
      String s = String.valueOf(geom.segment(i)).trim();
      if (s.isEmpty()) continue;
      char op = Character.toUpperCase(s.charAt(0));
      String rest = s.substring(1).trim();
      String[] t = rest.isEmpty() ? new String[0] : rest.split("[\\s,]+");
      double[] n = new double[t.length];
      for (int k = 0; k < t.length; k++) n[k] = Double.parseDouble(t[k]);
      switch (op)
      {
        case 'M': painter.moveTo(n[0], n[1]); break;
        case 'L': painter.lineTo(n[0], n[1]); break;
        case 'Q': painter.quadraticCurveTo(n[2], n[3], n[0], n[1]); break;
        case 'C': painter.bezierCurveTo(n[4], n[5], n[0], n[1], n[2], n[3]); break;
        case 'A': painter.arcTo(n[5], n[6], n[0], n[1], n[2], n[3] != 0, n[4] != 0); break;
        case 'Z': painter.closePath(); continue;
        default: throw new IllegalArgumentException("Path segment " + s);
      }
      painter.setLastPoint(new Point(n[n.length - 2], n[n.length - 1]));
    }
    painter.finish();
  }
}
