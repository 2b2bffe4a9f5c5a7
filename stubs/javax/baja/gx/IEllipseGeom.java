// Stand-in for the framework's ellipse geometry, given by its bounding box (javax.baja.gx).
package javax.baja.gx;

public interface IEllipseGeom extends IGeom
{
  double x();
  double y();
  double width();
  double height();
}
