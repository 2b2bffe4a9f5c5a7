// Stand-in for the framework's brush: a solid color or a gradient of color stops; written as its
// color, a gradient as its stops (javax.baja.gx).
package javax.baja.gx;

import java.util.Arrays;
import java.util.stream.Collectors;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBrush extends BSimple
{
  public interface Paint {}

  public static final class Solid implements Paint
  {
    Solid(BColor color) { this.color = color; }
    public BColor getColor() { return color; }
    public String toString() { return color.toString(); }
    private final BColor color;
  }

  public static final class Stop
  {
    public Stop(double offset, BColor color) { this.offset = offset; this.color = color; }
    public double getOffset() { return offset; }
    public BColor getColor() { return color; }
    public String toString() { return offset + "% " + color; }
    private final double offset;
    private final BColor color;
  }

  public static class Gradient implements Paint
  {
    public Gradient(Stop... stops) { this.stops = stops; }
    public Stop[] getStops() { return stops.clone(); }
    public String toString() { return "linearGradient(" + Arrays.stream(stops).map(Stop::toString).collect(Collectors.joining(", ")) + ")"; }
    private final Stop[] stops;
  }

  /** A linear gradient at an angle (degrees). */
  public static final class LinearGradient extends Gradient
  {
    public LinearGradient(double angle, Stop... stops) { super(stops); this.angle = angle; }
    public double getAngle() { return angle; }
    private final double angle;
  }
  /** A radial gradient: center and focal point, radius (percent of the shape) and spread method. */
  public static final class RadialGradient extends Gradient
  {
    public RadialGradient(Stop[] stops, int spread, Point center, double radius, Point focal) { super(stops); this.spread = spread; this.center = center; this.radius = radius; this.focal = focal; }
    public int getSpread() { return spread; }
    public Point getCenter() { return center; }
    public double getRadius() { return radius; }
    public Point getFocal() { return focal; }
    private final int spread;
    private final Point center, focal;
    private final double radius;
  }
  public static BBrush makeRadialGradient(Stop[] stops, int spread, Point center, double radius, Point focal) { return new BBrush(new RadialGradient(stops, spread, center, radius, focal)); }
  /** No paint: the transparent brush. */
  public boolean isNull() { return this == NULL; }
  public static BBrush makeSolid(BColor c) { return new BBrush(new Solid(c)); }
  /** A brush from its text (a color). */
  public static BBrush make(String s) { return makeSolid(BColor.make(s)); }
  public static BBrush make(Paint p) { return new BBrush(p); }
  public static BBrush makeLinearGradient(Stop[] stops) { return new BBrush(new Gradient(stops)); }
  public static Stop stop(double offset, BColor color) { return new Stop(offset, color); }
  /** The image brushes of the framework's painters: none here. */
  public interface Image extends Paint { BImage getImage(); /** 1 tiles the image. */ int getTile(); }
  private BBrush(Paint paint) { this.paint = paint; }

  public Paint getPaint() { return paint; }

  /**
   * A gradient is written with its stops only. A linear gradient's angle and a radial gradient's
   * center, radius, focal point and spread are dropped here, which the framework's BBrush keeps.
   */
  public String encodeToString() { return String.valueOf(paint); }
  /**
   * This stub reads only a color, so a gradient's text throws IllegalArgumentException. The
   * framework's BBrush decodes gradients too.
   */
  public BObject decodeFromString(String s) { return makeSolid(BColor.make(s)); }
  public boolean equals(Object o) { return o instanceof BBrush && ((BBrush)o).encodeToString().equals(encodeToString()); }
  public int hashCode() { return encodeToString().hashCode(); }

  private final Paint paint;
  public static final BBrush DEFAULT = makeSolid(BColor.black);
  public static final BBrush NULL = makeSolid(BColor.transparent);
  public static final Type TYPE = Sys.loadType(BBrush.class);
  public Type getType() { return TYPE; }
}
