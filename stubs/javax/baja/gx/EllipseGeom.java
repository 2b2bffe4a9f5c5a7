// Stand-in for the framework's ellipse (javax.baja.gx).
package javax.baja.gx;

public class EllipseGeom implements IGeom
{
  public EllipseGeom(double x, double y, double width, double height) { this.x = x; this.y = y; this.width = width; this.height = height; }
  public int getGeomCase() { return 3; }
  public IRectGeom bounds() { return new RectGeom(x, y, width, height); }
  private final double x, y, width, height;
}
