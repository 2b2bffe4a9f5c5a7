// Stand-in for the framework's writer of diagnostic (spy) pages (javax.baja.spy).
package javax.baja.spy;

import java.io.PrintWriter;
import java.io.Writer;

import javax.baja.naming.OrdQuery;

public class SpyWriter extends PrintWriter
{
  public SpyWriter(Writer out, OrdQuery base) { super(out, true); }

  /** HTML table helpers of a spy page. */
  public SpyWriter w(Object s) { print(s); return this; }
  public void startTable(boolean border) { w("<table border='" + (border ? 1 : 0) + "'>\n"); }
  public void endTable() { w("</table>\n"); }
  public void trTitle(Object title, int span) { w("<tr><th colspan='" + span + "'>" + title + "</th></tr>\n"); }
  public void th(Object s) { w("<th>" + s + "</th>"); }
  public void td(Object s) { w("<td>" + s + "</td>"); }
}
