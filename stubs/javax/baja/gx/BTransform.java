// Stand-in for the framework's affine transform; the graphics here take none (javax.baja.gx).
package javax.baja.gx;

public final class BTransform
{
  public static BTransform makeScale(double sx, double sy) { return new BTransform(); }
  public static BTransform makeTranslate(double x, double y) { return new BTransform(); }
}
