// Stand-in for the framework's hx page helpers (javax.baja.hx): images and links written into
// the page, their addresses the web service's "/ord?<ord>".
package javax.baja.hx;

import javax.baja.gx.BImage;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;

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
}
