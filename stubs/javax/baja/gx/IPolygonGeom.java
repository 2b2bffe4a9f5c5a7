// Stand-in for the framework's polygon geometry: its points (javax.baja.gx).
package javax.baja.gx;

public interface IPolygonGeom extends IGeom
{
  int size();
  double x(int i);
  double y(int i);
}
