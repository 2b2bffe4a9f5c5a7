// Stand-in for the framework's affine transform: a list of translations, scales and rotations (javax.baja.gx).
package javax.baja.gx;

public final class BTransform
{
  /** One step: 1 translate, 2 scale, 3 rotate. */
  public abstract static class Transform { public abstract int getTransformCase(); }
  public static final class Translate extends Transform
  {
    public Translate(double x, double y) { this.x = x; this.y = y; }
    public double getX() { return x; }
    public double getY() { return y; }
    public int getTransformCase() { return 1; }
    private final double x, y;
  }
  public static final class Scale extends Transform
  {
    public Scale(double sx, double sy) { this.x = sx; this.y = sy; }
    public double getX() { return x; }
    public double getY() { return y; }
    public int getTransformCase() { return 2; }
    private final double x, y;
  }
  public static final class Rotate extends Transform
  {
    public Rotate(double angle) { this.angle = angle; }
    public double getAngle() { return angle; }
    public int getTransformCase() { return 3; }
    private final double angle;
  }
  public static BTransform makeScale(double sx, double sy) { return new BTransform(new Scale(sx, sy)); }
  public static BTransform makeTranslate(double x, double y) { return new BTransform(new Translate(x, y)); }
  public BTransform(Transform... transforms) { this.transforms = transforms; }
  public Transform[] getTransforms() { return transforms.clone(); }
  private final Transform[] transforms;
}
