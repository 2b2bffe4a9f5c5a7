// Stand-in for the framework's geometry: its kind (1 line, 2 rect, 3 ellipse, 4 polygon, 5 path)
// and bounds (javax.baja.gx).
package javax.baja.gx;

public interface IGeom
{
  int getGeomCase();
  IRectGeom bounds();
}
