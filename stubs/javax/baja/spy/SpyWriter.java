// Stand-in for the framework's writer of diagnostic (spy) pages (javax.baja.spy).
package javax.baja.spy;

import java.io.PrintWriter;
import java.io.Writer;

import javax.baja.naming.OrdQuery;

public class SpyWriter extends PrintWriter
{
  public SpyWriter(Writer out, OrdQuery base) { super(out, true); }

  /** A table of properties: a title row, then one "name: value" line a property. */
  public void startProps() {}
  public void trTitle(Object title, int span) { println("[" + title + "]"); }
  /**
   * Plain text in this stub; the framework's spy writer writes an HTML table row.
   */
  public void prop(Object name, Object value) { println(name + ": " + value); }
  public void startProps(String title) { trTitle(title, 2); }
  public void endProps() { flush(); }
  /** HTML table helpers of a spy page. */
  public SpyWriter w(Object s) { print(s); return this; }
  public void startTable(boolean border) { w("<table border='" + (border ? 1 : 0) + "'>\n"); }
  public void endTable() { w("</table>\n"); }
  public void tr(Object... cells) { w("<tr>"); for (Object c : cells) td(c); w("</tr>\n"); }
  public SpyWriter th(Object s) { return w("<th>" + s + "</th>"); }
  public SpyWriter td(Object s) { return w("<td>" + s + "</td>"); }
}
