package com.tridium.hx.gx;

import javax.baja.io.HtmlWriter;

/**
 * Writes the painting as calls on an HTML5 canvas 2D context held in a script variable; a
 * painter either fills or strokes the paths it ends.
 */
public class HtmlCanvasPainter
  extends HtmlAbstractPainter
{
  /**
   * The context is the script variable's name, written verbatim before every call. fill chooses
   * fill() or stroke() in finish.
   */
  public HtmlCanvasPainter(HtmlWriter out, String context, boolean fill)
  {
    this.out = out;
    this.g = context;
    this.fill = fill;
  }

  public void beginPath()
  {
    out.w(g).w(".beginPath();");
  }

  public void moveTo(double x, double y)
  {
    out.w(g).w(".moveTo(" + x + "," + y + ");");
  }

  public void lineTo(double x, double y)
  {
    out.w(g).w(".lineTo(" + x + "," + y + ");");
  }

  public void quadraticCurveTo(double x, double y, double x1, double y1)
  {
    // The end point comes first here, but the canvas call takes the control point first. Example:
    // (10,20,5,5) writes quadraticCurveTo(5,5,10,20).
    out.w(g).w(".quadraticCurveTo(" + x1 + "," + y1 + "," + x + "," + y + ");");
  }

  public void bezierCurveTo(double x, double y, double x1, double y1, double x2, double y2)
  {
    // Both control points are moved ahead of the end point, the order the canvas call expects.
    out.w(g).w(".bezierCurveTo(" + x1 + "," + y1 + "," + x2 + "," + y2 + "," + x + "," + y + ");");
  }

  /**
   * The canvas has no arc by end point, so the page's hx.arcTo converts the SVG arc from the
   * current point.
   */
  public void arcTo(double x, double y, double rx, double ry, double angleDegrees, boolean largeArcFlag, boolean sweepFlag)
  {
    // The flags are written as the script literals true and false.
    out.w("hx.arcTo(").w(g).w("," + x + "," + y + "," + rx + "," + ry + "," + angleDegrees + "," + largeArcFlag + "," + sweepFlag + ");");
  }

  public void closePath()
  {
    out.w(g).w(".closePath();");
  }

  public void finish()
  {
    // This ends the path. The newline separates each path's statements in the output.
    out.w(g).w(fill ? ".fill();\n" : ".stroke();\n");
  }

  public void ellipse(double centerX, double centerY, double rx, double ry, double angleDegrees)
  {
    beginPath();
    // The ellipse paints itself as a full turn from 0 to 2*Math.PI. The angle goes out in radians,
    // e.g. 90 becomes 1.5707963267948966.
    out.w(g).w(".ellipse(" + centerX + "," + centerY + "," + rx + "," + ry + "," + Math.toRadians(angleDegrees) + ",0,2*Math.PI);");
    finish();
  }

  public void push()
  {
    out.w(g).w(".save();");
  }

  public void pop()
  {
    out.w(g).w(".restore();");
  }

  public void rotate(double angleDegrees)
  {
    // Canvas rotation takes radians, so degrees are converted here.
    out.w(g).w(".rotate(" + Math.toRadians(angleDegrees) + ");");
  }

  public void scale(double scaleX, double scaleY)
  {
    out.w(g).w(".scale(" + scaleX + "," + scaleY + ");");
  }

  public void translate(double x, double y)
  {
    out.w(g).w(".translate(" + x + "," + y + ");");
  }

  private final HtmlWriter out;
  private final String g;
  private final boolean fill;
}
