// Stand-in for the framework's path geometry: its segments, each written in SVG path syntax
// ("M 0 0", "L 10 0", "Z") (javax.baja.gx).
package javax.baja.gx;

public interface IPathGeom extends IGeom
{
  int size();
  Object segment(int i);
}
