// Stand-in for the framework's size value: a width and a height (javax.baja.gx).
package javax.baja.gx;

public class Size
{
  public Size(double width, double height) { this.width = width; this.height = height; }
  public final double width;
  public final double height;
}
