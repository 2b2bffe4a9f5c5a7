// Stand-in for the framework's polygon geometry value (javax.baja.gx).
package javax.baja.gx;

public final class BPolygonGeom extends PolygonGeom
{
  public static BPolygonGeom make(double[] xs, double[] ys) { return new BPolygonGeom(xs, ys); }
  private BPolygonGeom(double[] xs, double[] ys) { super(xs, ys, xs.length); }
  public int getGeomCase() { return 4; }
}
