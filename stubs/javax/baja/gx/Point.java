// Stand-in for the framework's point (javax.baja.gx).
package javax.baja.gx;

public class Point
{
  public Point() {}
  public Point(double x, double y) { this.x = x; this.y = y; }
  public double x() { return x; }
  public double y() { return y; }
  public double x, y;
}
