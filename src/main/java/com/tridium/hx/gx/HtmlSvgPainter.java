/*
 * Turns path and shape drawing calls into JavaScript that builds SVG nodes when the page runs,
 * writing each statement to the HtmlWriter. The script works on a state object s, where s.g is the
 * current group and s.p is the path data, and on a stack q of saved states. Path calls append SVG
 * commands to s.p until finish adds one path element and empties s.p. Shape calls append their own
 * element at once. Every node is styled by px.styleSvg.
 */
package com.tridium.hx.gx;

import java.util.ArrayList;
import java.util.List;

import javax.baja.gx.BBrush;
import javax.baja.gx.BPen;
import javax.baja.gx.Point;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;

public class HtmlSvgPainter
    extends HtmlAbstractPainter
{
  /**
   * fill is passed to px.styleSvg for paths and shapes. A non-null rotateInfo supplies rotated
   * points and a group transform for line, rect and finish.
   */
  public HtmlSvgPainter(HtmlWriter out, boolean fill, UxShapeUtil.RotateInfo rotateInfo)
  {
    this.out = out;
    this.fill = fill;
    this.rotateInfo = rotateInfo;
  }
  
  public void arcTo(double x, double y, double rx, double ry, double angleDegrees, boolean largeArcFlag, boolean sweepFlag)
  {
    // Follows the SVG arc parameter order: radii, axis rotation, both flags as 1 or 0, then the
    // end point. For example, radii 5 and 3, angle 0, large arc and no sweep ending at (10,20)
    // append 'A5.0 3.0 0.0 1 0 10.0 20.0'.
    out.w("s.p+='A"+rx+' '+ry+' '+angleDegrees+' '+flag(largeArcFlag)+' '+flag(sweepFlag)+' '+x+' '+y+"';");
  }

  private static char flag(boolean flag)
  {
    return flag ? '1' : '0';
  }

  public void beginPath()
  {
  }

  public void bezierCurveTo(double x, double y, double x1, double y1, double x2, double y2)
  {
    // The end point comes first in the arguments but last in the SVG cubic command, so the two
    // control points are written before it.
    out.w("s.p+='C"+x1+' '+y1+' '+x2+' '+y2+' '+x+' '+y+"';");
  }

  public void closePath()
  {
    out.w("s.p+='Z';");
    // Lets finish emit the path even when getLastPoint returns null.
    closed = true;
  }

  public void finish()
  {
    // A path with no last point that was never closed emits nothing, and s.p is left as it is.
    if (getLastPoint() != null || closed)
    {
      out.w("var elem = s.g.append('path')");
      out.w(".attr('d', s.p)");
      addStyle(rotateInfo);
      out.w(";");
      out.w("s.p='';");
    }
  }

  public void lineTo(double x, double y)
  {
    out.w("s.p+='L"+x+" "+y+"'; ");
  }

  public void moveTo(double x, double y)
  {
    out.w("s.p+='M"+x+" "+y+"'; ");
  }

  public void quadraticCurveTo(double x, double y, double x1, double y1)
  {
    // As in bezierCurveTo, the control point is moved ahead of the end point to match the SVG
    // quadratic command.
    out.w("s.p+='Q"+x1+' '+y1+' '+x+' '+y+"';");
  }

//////////////////////////////////////////////////////////////////////////
// Other Operations
//////////////////////////////////////////////////////////////////////////

  @Override public void ellipse(double centerX, double centerY, double rx, double ry, double angleDegrees)
  {
    // Ellipses are wrapped in their own group so the rotation, about the centre, applies only to
    // this shape and is dropped again by pop().
    push();
    if (angleDegrees != 0)
    {
      // A centre of (50,20) at 30 degrees nests translate(50.0,20.0), rotate(30.0) and
      // translate(-50.0,-20.0) groups.
      translate(centerX, centerY);
      rotate(angleDegrees);
      translate(-centerX, -centerY);
    }
    out.w("var elem = s.g.append('ellipse')");
    out.w(".attr('cx', '" + centerX + "')");
    out.w(".attr('cy', '" + centerY + "')");
    out.w(".attr('rx', '" + rx + "')");
    out.w(".attr('ry', '" + ry + "')");
    addStyle();
    out.w(";");
    pop();
  }

  public void line(double x1, double y1, double x2, double y2, BPen pen, BBrush brush)
  {
    BBrush.Paint paint = brush.getPaint();
    boolean isGradient = paint instanceof BBrush.Gradient;
    boolean horizontal = y1 == y2;
    boolean vertical = x1 == x2;
    boolean flat = horizontal || vertical;
    // A dashed pen, or cap code 103 (which HxGraphics.setPen writes as a round cap), rules out
    // crisp rendering.
    boolean simplePen = pen.getDash().length == 0 && pen.getCap() != 103;
    boolean crisp = flat && simplePen && !isGradient;

    // if our parent is rotated, then our points need to be rotated so that the resulting
    // boundary rectangle will be axis aligned
    if (rotateInfo != null)
    {
      // Only the first two rotated points are read, as the line ends. The crisp test above used
      // the unrotated coordinates.
      List<Point> points = rotateInfo.getRotatedPoints();
      x1 = points.get(0).x();
      y1 = points.get(0).y();
      x2 = points.get(1).x();
      y2 = points.get(1).y();
    }

    out.w("var elem = s.g.append('line')");
    out.w(".attr('x1', '" + x1 + "')");
    out.w(".attr('y1', '" + y1 + "')");
    out.w(".attr('x2', '" + x2 + "')");
    out.w(".attr('y2', '" + y2 + "')");
    if (crisp) out.w(".classed('hxpx-crisp', true)");
    addStyle(rotateInfo);
    out.w(";");
  }

  public void rect(double x, double y, double width, double height, BBrush brush)
  {
    // Corners run top-left, bottom-left, bottom-right, top-right: x 10, y 20, width 30, height 5
    // gives (10,20), (10,25), (40,25), (40,20).
    List<Point> points = new ArrayList<>();
    points.add(new Point(x, y));
    points.add(new Point(x, y + height));
    points.add(new Point(x + width, y + height));
    points.add(new Point(x + width, y));
    // With a RotateInfo, these corners are discarded and its precomputed points are used instead.
    if (rotateInfo != null) points = rotateInfo.getRotatedPoints();

    out.w("var elem = s.g.append('polygon')");
    out.w(".attr('points', '" + UxShapeUtil.pointsToString(points) + "')");
    addStyle(rotateInfo);
    out.w(";");
  }

  public void text(String str, double x, double y, double tx, double ty, double fontAscent)
  {
    out.w("s.g.append('text')");
    out.w(".attr('x', " + x + ')');
    out.w(".attr('y', " + y + ')');
    out.w(".style('font', s.font)");
    // Text is always styled as filled, whatever this painter's fill flag is.
    addStyle(true);
    out.w(".text(\"" + HxUtil.escapeJsStringLiteral(str) + "\");");
  }

  private void addStyle()
  {
    addStyle(fill, null);
  }

  //
  // When a RotateInfo is given, the rotation transform is put on the node's parent's
  // group rather than on the node itself, since a transform on the node would
  // disturb its style coordinates. A null RotateInfo adds no transform.
  //
  private void addStyle(UxShapeUtil.RotateInfo rotateInfo)
  {
    addStyle(fill, rotateInfo);
  }

  private void addStyle(boolean hasFill)
  {
    addStyle(hasFill, null);
  }

  private void addStyle(boolean hasFill, UxShapeUtil.RotateInfo rotateInfo)
  {
    // The callback passes the node, s and the fill flag, plus the group transform string only when
    // rotateInfo is given.
    if (rotateInfo == null)
      out.w(".each(function(){ px.styleSvg(this, s, " + hasFill + "); })");
    else
      out.w(".each(function(){ px.styleSvg(this, s, " + hasFill + ", '" + rotateInfo.getGroupTransform() + "'); })");
  }

//////////////////////////////////////////////////////////////////////////
// State Operations
//////////////////////////////////////////////////////////////////////////

  @Override
  public void push()
  {
    // The JSON round trip yields plain data, so the live group is copied back by reference. After
    // that, s.g becomes a fresh child group.
    out.w("var c = JSON.parse(JSON.stringify(s));");
    out.w("c.g = s.g;");
    out.w("s.g = s.g.append('g');");
    out.w("q.push(c);");
  }

  @Override
  public void pop()
  {
    // Restoring the saved state restores its group, so groups appended by transforms since push
    // receive no further nodes.
    out.w("s = q.pop();");
  }

  @Override
  public void rotate(double angleDegrees)
  {
    if (angleDegrees == 0) return;
    // Each transform nests a new current group, so successive transforms compose in call order
    // until pop.
    out.w("s.g = s.g.append('g')");
    out.w(".attr('transform', 'rotate(" + angleDegrees + ")');");
  }

  @Override
  public void scale(double scaleX, double scaleY)
  {
    if (scaleX == 1 && scaleY == 1) return;
    out.w("s.g = s.g.append('g')");
    out.w(".attr('transform', 'scale(" + scaleX + "," + scaleY + ")');");
  }

  @Override
  public void translate(double x, double y)
  {
    if (x == 0 && y == 0) return;
    out.w("s.g = s.g.append('g')");
    out.w(".attr('transform', 'translate(" + x + "," + y + ")');");
  }

  private final HtmlWriter out;
  private final boolean fill;
  private final UxShapeUtil.RotateInfo rotateInfo;
  private boolean closed = false;
}
