/*
 * Stand-in for the framework's XML toolkit (javax.baja.xml): a UTF-8 writer of XML documents,
 * written from the callers in this tree.
 */
package javax.baja.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class XWriter extends Writer
{
  public XWriter(File file) throws IOException
  {
    this(new FileOutputStream(file));
  }

  public XWriter(OutputStream out)
  {
    this.out = new OutputStreamWriter(out, StandardCharsets.UTF_8);
  }

  /** Writes the XML declaration. */
  public XWriter prolog()
  {
    return w("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
  }

  public XWriter w(String s)
  {
    try
    {
      out.write(s);
      return this;
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  public XWriter w(char c)
  {
    return w(String.valueOf(c));
  }

  public XWriter indent(int level)
  {
    for (int i = 0; i < level; ++i) w("  ");
    return this;
  }

  /** Writes one character with the XML special characters escaped (line breaks and tabs too, when asked). */
  public static void safe(Writer out, int c, boolean escapeWhitespace) throws IOException
  {
    switch (c)
    {
      case '<': out.write("&lt;"); return;
      case '>': out.write("&gt;"); return;
      case '&': out.write("&amp;"); return;
      case '\'': out.write("&#x27;"); return;
      case '"': out.write("&quot;"); return;
    }
    if (escapeWhitespace && (c == '\n' || c == '\r' || c == '\t')) out.write("&#" + c + ";");
    else out.write(c);
  }

  /** Writes text with the XML special characters escaped; quotes too inside an attribute. */
  public XWriter safe(String s, boolean attr)
  {
    StringBuilder b = new StringBuilder(s.length());
    for (char c : s.toCharArray())
    {
      switch (c)
      {
        case '<': b.append("&lt;"); break;
        case '>': b.append("&gt;"); break;
        case '&': b.append("&amp;"); break;
        case '"': b.append(attr ? "&quot;" : "\""); break;
        case '\n': b.append(attr ? "&#10;" : "\n"); break;
        default: b.append(c);
      }
    }
    return w(b.toString());
  }

  @Override
  public void write(char[] cbuf, int off, int len) throws IOException
  {
    out.write(cbuf, off, len);
  }

  @Override
  public void flush() throws IOException
  {
    out.flush();
  }

  @Override
  public void close() throws IOException
  {
    out.close();
  }

  private final Writer out;
}
