// Stand-in for the framework's value-document encoder: walks a value (a simple, or a complex and its
// properties) and hands each one to a plugin that writes the document's format; the bog plugin
// writes XML (javax.baja.io).
package javax.baja.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.baja.sys.BComplex;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;

public class ValueDocEncoder implements AutoCloseable
{
  /** A document format: told of each value as the walk enters (its slot name, type, flags, text) and leaves it. */
  public interface IEncoderPlugin extends AutoCloseable
  {
    void startDocument() throws IOException;
    /** name is null for the document's value, text null for a complex, display null unless asked for. */
    void startValue(String name, String type, int flags, String text, String display) throws IOException;
    void endValue() throws IOException;
    void endDocument() throws IOException;
    void close() throws IOException;
  }

  public ValueDocEncoder(IEncoderPlugin plugin, Context cx) { this.plugin = plugin; this.cx = cx; }

  public Context getContext() { return cx; }
  public void setEncodeTransients(boolean b) { encodeTransients = b; }

  public void encode(BValue value) throws IOException
  {
    plugin.startDocument();
    encode(null, value, 0);
    plugin.endDocument();
  }

  private void encode(String name, BValue v, int flags) throws IOException
  {
    String text = v instanceof BSimple ? ((BSimple)v).encodeToString() : null;
    plugin.startValue(name, v.getType().toString(), flags, text, display(v));
    if (v instanceof BComplex)
    {
      BComplex c = (BComplex)v;
      for (Property p : c.getPropertiesArray())
      {
        int f = c.getFlags(p);
        if ((f & Flags.TRANSIENT) != 0 && !encodeTransients) continue;
        BValue child = c.get(p);
        if (child != null) encode(p.getName(), child, f);
      }
    }
    plugin.endValue();
  }

  /** The display text written with each value; none here. */
  protected String display(BValue v) { return null; }

  public void close() throws IOException { plugin.close(); }

  /** Writes the document as XML: one p element a value, attributes n (slot), t (type), f (flags), v (text). */
  public static class BogEncoderPlugin implements IEncoderPlugin
  {
    public BogEncoderPlugin(OutputStream out, Context cx) { this.out = new OutputStreamWriter(out, StandardCharsets.UTF_8); }

    public void startDocument() throws IOException { out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<bajaObjectGraph>\n"); }
    public void startValue(String name, String type, int flags, String text, String display) throws IOException
    {
      if (open) out.write(">\n");
      out.write("<p");
      if (name != null) attr("n", name);
      // The type name is written whole here; the framework's bog writer writes a short module
      // prefix in t and declares that prefix once in an m attribute.
      attr("t", type);
      if (flags != 0) attr("f", Integer.toString(flags));
      if (text != null) attr("v", text);
      if (display != null) attr("d", display);
      open = true;
    }
    public void endValue() throws IOException
    {
      out.write(open ? "/>\n" : "</p>\n");
      open = false;
    }
    public void endDocument() throws IOException { out.write("</bajaObjectGraph>\n"); }
    public void close() throws IOException { out.close(); }

    private void attr(String n, String v) throws IOException
    {
      out.write(' ');
      out.write(n);
      out.write("=\"");
      for (char c : v.toCharArray())
        switch (c)
        {
          case '&': out.write("&amp;"); break;
          case '<': out.write("&lt;"); break;
          case '"': out.write("&quot;"); break;
          case '\n': out.write("&#10;"); break;
          default: out.write(c);
        }
      out.write('"');
    }

    private final Writer out;
    private boolean open;
  }

  private final IEncoderPlugin plugin;
  private final Context cx;
  private boolean encodeTransients;
}
