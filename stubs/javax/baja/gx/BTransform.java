// Stand-in for the framework's affine transform; the graphics here take none (javax.baja.gx).
package javax.baja.gx;

public final class BTransform
{
  /** A scale (the stand-in transforms nothing). */
  public static final class Scale { public Scale(double sx, double sy) {} }
  public static BTransform makeScale(double sx, double sy) { return new BTransform(); }
  public static BTransform makeTranslate(double x, double y) { return new BTransform(); }
}
