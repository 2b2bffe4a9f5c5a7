// Stand-in for the framework's rectangle (javax.baja.gx).
package javax.baja.gx;

public class RectGeom implements IRectGeom
{
  public RectGeom(double x, double y, double width, double height) { this.x = x; this.y = y; this.width = width; this.height = height; }
  public double x() { return x; }
  public double y() { return y; }
  public double width() { return width; }
  public double height() { return height; }
  public int getGeomCase() { return 2; }
  public IRectGeom bounds() { return this; }
  public boolean contains(double px, double py) { return px >= x && py >= y && px < x + width && py < y + height; }
  private final double x, y, width, height;
}
