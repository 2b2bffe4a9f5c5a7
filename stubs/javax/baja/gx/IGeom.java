// Stand-in for the framework's geometry: its kind (1 line, 2 rect, 3 ellipse, 4 polygon, 5 path)
// and bounds (javax.baja.gx).
package javax.baja.gx;

public interface IGeom
{
  int getGeomCase();
  IRectGeom bounds();
  /** The common part of the two geometries' bounds. */
  default IGeom intersection(IGeom g)
  {
    IRectGeom a = bounds(), b = g.bounds();
    double x = Math.max(a.x(), b.x()), y = Math.max(a.y(), b.y());
    return new RectGeom(x, y, Math.max(0, Math.min(a.x() + a.width(), b.x() + b.width()) - x), Math.max(0, Math.min(a.y() + a.height(), b.y() + b.height()) - y));
  }
}
