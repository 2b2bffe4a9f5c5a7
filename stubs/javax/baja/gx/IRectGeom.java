// Stand-in for the framework's rectangle geometry (javax.baja.gx).
package javax.baja.gx;

public interface IRectGeom extends IGeom
{
  double x();
  double y();
  double width();
  double height();
}
