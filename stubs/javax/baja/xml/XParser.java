/*
 * Stand-in for the framework's XML toolkit (javax.baja.xml): a small parser that builds XElem
 * trees from a document, or element by element from a fragment of several top-level elements,
 * written from the callers in this tree.
 */
package javax.baja.xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class XParser
{
  /** Returned by next() at the end of the input. */
  public static final int EOF = -1;
  /** Returned by next() when it has read the start tag of a top-level element. */
  public static final int ELEM_START = 1;

  public static XParser make(InputStream in) throws IOException
  {
    return new XParser(in);
  }

  public static XParser make(File file) throws IOException
  {
    return new XParser(Files.newInputStream(file.toPath()));
  }

  public static XParser make(String xml) throws IOException
  {
    return new XParser(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
  }

  private XParser(InputStream in) throws IOException
  {
    this.in = in;
    String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    this.s = s.startsWith("\uFEFF") ? s.substring(1) : s;
  }

  /** Parses the document's root element and closes the input. */
  public XElem parse() throws IOException
  {
    return parse(true);
  }

  public XElem parse(boolean close) throws IOException
  {
    if (next() == EOF) throw new XException("No root element");
    return parseCurrent(close);
  }

  /** Moves to the next top-level element and reads its start tag; EOF when there is none. */
  public int next()
  {
    while (true)
    {
      int lt = s.indexOf('<', pos);
      if (lt < 0 || lt + 1 >= s.length())
      {
        pos = s.length();
        return EOF;
      }
      pos = lt;
      if (!skipMarkup())
      {
        current = readStartTag(null);
        return ELEM_START;
      }
    }
  }

  /** Reads the rest of the element whose start tag next() read. */
  public XElem parseCurrent(boolean close) throws IOException
  {
    if (current == null) throw new XException("Not at an element start");
    XElem elem = current;
    current = null;
    if (!currentEmpty) readContent(elem);
    if (close) close();
    return elem;
  }

  public void close() throws IOException
  {
    in.close();
  }

  //
  // Reading
  //

  /** Skips a comment, processing instruction, doctype or CDATA-less declaration at pos. */
  private boolean skipMarkup()
  {
    if (s.startsWith("<!--", pos)) pos = end("-->", pos) + 3;
    else if (s.startsWith("<?", pos)) pos = end("?>", pos) + 2;
    else if (s.startsWith("<!", pos) && !s.startsWith("<![CDATA[", pos)) pos = end(">", pos) + 1;
    else return false;
    return true;
  }

  private int end(String token, int from)
  {
    int i = s.indexOf(token, from);
    if (i < 0) throw new XException("Unexpected end of input, expected " + token);
    return i;
  }

  private XElem readStartTag(XElem parent)
  {
    pos++;
    String qname = readName();
    int colon = qname.indexOf(':');
    XElem elem = new XElem(colon < 0 ? qname : qname.substring(colon + 1));
    elem.parent = parent;
    elem.line = 1 + (int)s.substring(0, pos).chars().filter(ch -> ch == '\n').count();
    while (true)
    {
      skipSpace();
      char c = s.charAt(pos);
      if (c == '/' || c == '>')
      {
        currentEmpty = c == '/';
        pos = end(">", pos) + 1;
        break;
      }
      String attr = readName();
      skipSpace();
      if (s.charAt(pos) != '=') throw new XException("Expected = after " + attr, elem);
      pos++;
      skipSpace();
      char quote = s.charAt(pos);
      int close = end(String.valueOf(quote), pos + 1);
      String value = decode(s.substring(pos + 1, close));
      pos = close + 1;
      if (attr.equals("xmlns")) elem.defineNs("", value);
      else if (attr.startsWith("xmlns:")) elem.defineNs(attr.substring(6), value);
      else elem.addAttr(attr, value);
    }
    elem.setNs(elem.findNs(colon < 0 ? "" : qname.substring(0, colon)));
    return elem;
  }

  private void readContent(XElem elem)
  {
    StringBuilder text = new StringBuilder();
    while (true)
    {
      if (pos >= s.length()) throw new XException("Unexpected end of input", elem);
      char c = s.charAt(pos);
      if (c != '<')
      {
        int lt = s.indexOf('<', pos);
        if (lt < 0) lt = s.length();
        text.append(decode(s.substring(pos, lt)));
        pos = lt;
      }
      else if (s.startsWith("<![CDATA[", pos))
      {
        int close = end("]]>", pos);
        text.append(s, pos + 9, close);
        pos = close + 3;
      }
      else if (skipMarkup())
      {
        // comments and processing instructions are dropped
      }
      else
      {
        addText(elem, text);
        if (s.startsWith("</", pos))
        {
          pos = end(">", pos) + 1;
          return;
        }
        XElem child = readStartTag(elem);
        if (!currentEmpty) readContent(child);
        elem.addContent(child);
      }
    }
  }

  /** Whitespace between elements is layout, not content. */
  private static void addText(XElem elem, StringBuilder text)
  {
    if (text.length() > 0 && !text.toString().trim().isEmpty()) elem.addContent(new XText(text.toString()));
    text.setLength(0);
  }

  private String readName()
  {
    int start = pos;
    while (pos < s.length())
    {
      char c = s.charAt(pos);
      if (Character.isWhitespace(c) || c == '=' || c == '>' || c == '/') break;
      pos++;
    }
    if (start == pos) throw new XException("Expected a name at offset " + start);
    return s.substring(start, pos);
  }

  private void skipSpace()
  {
    while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
  }

  private static String decode(String text)
  {
    if (text.indexOf('&') < 0) return text;
    StringBuilder b = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); ++i)
    {
      char c = text.charAt(i);
      int semi = c == '&' ? text.indexOf(';', i) : -1;
      if (semi < 0)
      {
        b.append(c);
        continue;
      }
      String ref = text.substring(i + 1, semi);
      switch (ref)
      {
        case "lt": b.append('<'); break;
        case "gt": b.append('>'); break;
        case "amp": b.append('&'); break;
        case "quot": b.append('"'); break;
        case "apos": b.append('\''); break;
        default:
          if (!ref.startsWith("#")) throw new XException("Unknown entity &" + ref + ";");
          b.appendCodePoint(ref.startsWith("#x")
            ? Integer.parseInt(ref.substring(2), 16) : Integer.parseInt(ref.substring(1)));
      }
      i = semi;
    }
    return b.toString();
  }

  private final InputStream in;
  private final String s;
  private int pos;
  private XElem current;
  private boolean currentEmpty;
}
