// Stand-in for the framework's line geometry value (javax.baja.gx).
package javax.baja.gx;

public final class BLineGeom implements ILineGeom
{
  public static BLineGeom make(double x1, double y1, double x2, double y2) { return new BLineGeom(x1, y1, x2, y2); }
  private BLineGeom(double x1, double y1, double x2, double y2) { this.x1 = x1; this.y1 = y1; this.x2 = x2; this.y2 = y2; }
  public double x1() { return x1; }
  public double y1() { return y1; }
  public double x2() { return x2; }
  public double y2() { return y2; }
  public int getGeomCase() { return 1; }
  public IRectGeom bounds() { return new RectGeom(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)); }
  private final double x1, y1, x2, y2;
}
