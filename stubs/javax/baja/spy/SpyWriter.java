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
  public void prop(Object name, Object value) { println(name + ": " + value); }
  public void endProps() { flush(); }
}
