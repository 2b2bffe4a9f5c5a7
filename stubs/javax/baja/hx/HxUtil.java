// Stand-in for the framework's hx page helpers (javax.baja.hx): images and links written into
// the page, their addresses the web service's "/ord?<ord>"; the CSS of fonts, colors, backgrounds
// and alignment set on a part's elements; script run once the page is loaded.
package javax.baja.hx;

import java.io.StringWriter;
import java.io.Writer;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;

public final class HxUtil
{
  private HxUtil() {}

  public static void makeImageJS(BImage image, HxOp op) throws Exception { makeImageJS(image, null, null, null, op); }
  public static void makeImageJS(BImage image, String attrs, HxOp op) throws Exception { makeImageJS(image, attrs, null, null, op); }

  /** An img element showing the image, with the attributes given as they are, an id and a title. */
  public static void makeImageJS(BImage image, String attrs, String id, String title, HxOp op) throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    out.w("<img").attr("src", "/ord?" + image.encodeToString());
    if (id != null) out.attr("id", id);
    if (title != null) out.attr("title", title);
    if (attrs != null) out.w(" ").w(attrs);
    out.w("/>");
  }

  /** A link to the ord with the text escaped; the text alone for no ord. */
  public static void writeSafeAnchor(BOrd ord, String text, HxOp op) throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    if (ord == null || ord.isNull()) { out.safe(text); return; }
    out.w("<a").attr("href", "/ord?" + ord).w(">").safe(text).w("</a>");
  }

  /** The quote a script written into the page quotes its strings with. */
  public static String getOuterQuote(HxOp op) { return "'"; }

  /** Script that shows the image in the element of that id. */
  public static void changeImageJS(String id, BImage image, String attrs, HxOp op) throws Exception
  {
    String img = "<img src='" + escapeJsStringLiteral("/ord?" + image.encodeToString()) + "'" + (attrs == null ? "" : " " + attrs) + "/>";
    op.getHtmlWriter().w("hx.$('").w(id).w("').innerHTML=\"").w(escapeJsStringLiteral(img)).w("\";");
  }

  /** The CSS font of a font: "bold 12.0pt sans-serif". */
  public static String makeFont(BFont font) { return (font.isBold() ? "bold " : "") + font.getSize() + "pt " + font.getName(); }

  /** The text's color, font and wrapping as styles. */
  public static void makeFont(BBrush foreground, BFont font, PropertiesCollection style, PropertiesCollection properties, boolean wordWrap, HxOp op)
  {
    style.add("color", makeColor(foreground, BColor.black).toHtmlString());
    style.add("font", makeFont(font));
    style.add("whiteSpace", wordWrap ? "normal" : "nowrap");
  }

  /** The brush's color (a gradient's first stop), else the default. */
  public static BColor makeColor(BBrush brush, BColor def)
  {
    if (brush == null) return def;
    BBrush.Paint p = brush.getPaint();
    if (p instanceof BBrush.Solid) return ((BBrush.Solid)p).getColor();
    if (p instanceof BBrush.Gradient && ((BBrush.Gradient)p).getStops().length > 0) return ((BBrush.Gradient)p).getStops()[0].getColor();
    return def;
  }

  /** The background of the brush, else of the default brush, else none. */
  public static void makeBackground(BBrush brush, BBrush def, PropertiesCollection style, HxOp op)
  {
    BBrush b = brush == null || brush.isNull() ? def : brush;
    if (b == null || b.isNull()) { style.add("background", "transparent"); return; }
    BBrush.Paint p = b.getPaint();
    if (p instanceof BBrush.Gradient && !(p instanceof BBrush.RadialGradient))
    {
      StringBuilder css = new StringBuilder("linear-gradient(" + (p instanceof BBrush.LinearGradient ? ((BBrush.LinearGradient)p).getAngle() : 180) + "deg");
      for (BBrush.Stop stop : ((BBrush.Gradient)p).getStops()) css.append(", ").append(stop.getColor().toHtmlStringWithAlpha()).append(' ').append(stop.getOffset()).append('%');
      style.add("background", css.append(')').toString());
    }
    else style.add("background", makeColor(b, BColor.white).toHtmlStringWithAlpha());
  }

  /** The horizontal and vertical alignment (either may be null) as text-align and vertical-align. */
  public static void makeAlignment(BHalign halign, BValign valign, PropertiesCollection style)
  {
    if (halign != null) style.add("textAlign", halign == BHalign.fill ? "center" : halign.getTag());
    if (valign != null) style.add("verticalAlign", valign == BValign.top ? "top" : valign == BValign.bottom ? "bottom" : "middle");
  }

  /** The insets as a margin. */
  public static void makeMargin(BInsets insets, PropertiesCollection style)
  {
    style.add("margin", insets.top + "px " + insets.right + "px " + insets.bottom + "px " + insets.left + "px");
  }

  /** A widget is seen when it and its parents are visible and it has a size. */
  public static boolean isWidgetEffectivelyVisible(BWidget widget, int width, int height)
  {
    for (BWidget w = widget; w != null; w = w.getParentWidget()) if (!w.isVisible()) return false;
    return width > 0 && height > 0;
  }

  /** The text escaped for a JavaScript string literal in either quote, inside a script element. */
  public static String escapeJsStringLiteral(String s)
  {
    StringBuilder sb = new StringBuilder(s.length());
    for (char c : s.toCharArray())
      switch (c)
      {
        case '\\': sb.append("\\\\"); break;
        case '\'': sb.append("\\'"); break;
        case '"': sb.append("\\\""); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '<': sb.append("\\x3c"); break;
        case '>': sb.append("\\x3e"); break;
        default: sb.append(c);
      }
    return sb.toString();
  }

  /** What is written until finishOnloadWriter goes into the script run once the page is loaded. */
  public static Writer startOnloadWriter(HxOp op)
  {
    StringWriter script = new StringWriter();
    op.redirect(new HtmlWriter(script));
    return script;
  }
  public static void finishOnloadWriter(Writer script, HxOp op)
  {
    op.redirect(null);
    op.addOnload(script.toString());
  }

  /** The element of that id scrolls by touch. */
  public static void addTouchScroll(String id, HxOp op) { op.addOnload("hx.addTouchScroll('" + escapeJsStringLiteral(id) + "');"); }
}
