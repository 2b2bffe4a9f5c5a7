// Stand-in for the framework's line geometry (javax.baja.gx).
package javax.baja.gx;

public interface ILineGeom extends IGeom
{
  double x1();
  double y1();
  double x2();
  double y2();
}
