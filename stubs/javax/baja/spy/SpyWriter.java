// Stand-in for the framework's writer of diagnostic (spy) pages (javax.baja.spy).
package javax.baja.spy;

import java.io.PrintWriter;
import java.io.Writer;

import javax.baja.naming.OrdQuery;

public class SpyWriter extends PrintWriter
{
  public SpyWriter(Writer out, OrdQuery base) { super(out, true); }

  public void startProps(String title) { println(title); }
  public void prop(Object name, Object value) { println("  " + name + " = " + value); }
  public void endProps() { flush(); }
}
