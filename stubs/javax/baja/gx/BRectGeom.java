// Stand-in for the framework's rectangle geometry value (javax.baja.gx).
package javax.baja.gx;

public final class BRectGeom extends RectGeom
{
  public static BRectGeom make(double x, double y, double width, double height) { return new BRectGeom(x, y, width, height); }
  private BRectGeom(double x, double y, double width, double height) { super(x, y, width, height); }
}
