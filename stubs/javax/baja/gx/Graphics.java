// Stand-in for the framework's graphics context: brush, pen, font, translation, clip, and drawing
// of geometries and text (javax.baja.gx).
package javax.baja.gx;

public interface Graphics
{
  void useAntiAliasing(boolean on);
  BBrush getBrush();
  void setBrush(BBrush b);
  void setBrush(BColor c);
  BPen getPen();
  void setPen(BPen p);
  BFont getFont();
  void setFont(BFont font);
  void transform(BTransform t);
  void translate(double x, double y);
  IGeom getClip();
  IRectGeom getClipBounds();
  void clip(IGeom geom);
  void clip(double x, double y, double w, double h);
  void stroke(IGeom geom);
  void fill(IGeom geom);
  void strokeLine(double x1, double y1, double x2, double y2);
  void strokeRect(double x, double y, double width, double height);
  void fillRect(double x, double y, double width, double height);
  void drawString(String str, double x, double y);
  void drawString(char[] data, int offset, int length, double x, double y);
  void drawImage(BImage img, double x, double y);
  void push();
  void pop();
  void dispose();
}
