// Stand-in for the framework's HTML writer (javax.baja.io): a print writer with chained writes,
// attributes and text escaped for HTML.
package javax.baja.io;

import java.io.PrintWriter;
import java.io.Writer;

public class HtmlWriter extends PrintWriter
{
  public HtmlWriter(Writer out) { super(out); }

  /** Writes the object's text as it is. */
  public HtmlWriter w(Object s) { print(String.valueOf(s)); return this; }
  public HtmlWriter w(int i) { print(i); return this; }
  public HtmlWriter w(double d) { print(d); return this; }
  public HtmlWriter w(char c) { print(c); return this; }

  /** Writes " name='value'" with the value escaped. */
  public HtmlWriter attr(String name, Object value) { print(" " + name.trim() + "='" + escape(String.valueOf(value)) + "'"); return this; }

  /** Writes the text escaped for HTML. */
  public HtmlWriter safe(Object s) { print(escape(String.valueOf(s))); return this; }

  public static String escape(String s)
  {
    StringBuilder sb = new StringBuilder(s.length());
    for (char c : s.toCharArray())
      switch (c)
      {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '\'': sb.append("&#39;"); break;
        case '"': sb.append("&quot;"); break;
        default: sb.append(c);
      }
    return sb.toString();
  }
}
