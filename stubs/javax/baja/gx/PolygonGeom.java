// Stand-in for the framework's polygon: its points, bounds and hit test (javax.baja.gx).
package javax.baja.gx;

public class PolygonGeom implements IPolygonGeom
{
  public PolygonGeom(Point... points)
  {
    int n = points.length;
    xs = new double[n]; ys = new double[n];
    for (int i = 0; i < n; i++) { xs[i] = points[i].x; ys[i] = points[i].y; }
  }
  public PolygonGeom(double[] xs, double[] ys, int n) { this.xs = java.util.Arrays.copyOf(xs, n); this.ys = java.util.Arrays.copyOf(ys, n); }

  public int getGeomCase() { return 5; }
  public IRectGeom bounds()
  {
    double x0 = Double.MAX_VALUE, y0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
    for (int i = 0; i < xs.length; i++) { x0 = Math.min(x0, xs[i]); y0 = Math.min(y0, ys[i]); x1 = Math.max(x1, xs[i]); y1 = Math.max(y1, ys[i]); }
    return new RectGeom(x0, y0, x1 - x0, y1 - y0);
  }

  /** Even-odd rule: a ray from the point crosses the edges an odd number of times. */
  public boolean contains(double x, double y)
  {
    boolean in = false;
    for (int i = 0, j = xs.length - 1; i < xs.length; j = i++)
      if ((ys[i] > y) != (ys[j] > y) && x < (xs[j] - xs[i]) * (y - ys[i]) / (ys[j] - ys[i]) + xs[i]) in = !in;
    return in;
  }

  public int size() { return xs.length; }
  public double x(int i) { return xs[i]; }
  public double y(int i) { return ys[i]; }
  private final double[] xs, ys;
}
