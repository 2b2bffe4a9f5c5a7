// Stand-in for the framework's value-document decoder: a plugin reads the document's format into a
// tree of nodes, from which the values are made (simples decoded from their text, complexes filled
// slot by slot); the bog plugin reads the XML ValueDocEncoder writes (javax.baja.io).
package javax.baja.io;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ValueDocDecoder
{
  /** A document format: reads the document into the node of its value. */
  public interface IDecoderPlugin
  {
    ValueNode read() throws Exception;
  }

  /** One value of a document: its slot name (null for the document's value), type, flags, and text or children. */
  public static final class ValueNode
  {
    public ValueNode(String name, String type, int flags, String text) { this.name = name; this.type = type; this.flags = flags; this.text = text; }
    public final String name, type, text;
    public final int flags;
    public final List<ValueNode> children = new ArrayList<>();
  }

  /** Resolves a document's type names (handed to migration converters). */
  public interface ITypeResolver {}

  public ValueDocDecoder(IDecoderPlugin plugin) { this.plugin = plugin; }

  public BValue decodeDocument() throws Exception { return decode(plugin.read()); }

  /** Decodes a value from the XML text of a bog document. */
  public static BValue unmarshal(String doc) throws Exception { return new ValueDocDecoder(new BogDecoderPlugin(doc)).decodeDocument(); }

  private static BValue decode(ValueNode n) throws Exception
  {
    BObject o = Sys.getType(n.type).getInstance();
    if (o instanceof BSimple) return (BValue)((BSimple)o).decodeFromString(n.text == null ? "" : n.text);
    if (!(o instanceof BComplex)) throw new BajaRuntimeException("Not a value type: " + n.type);
    BComplex c = (BComplex)o;
    for (ValueNode child : n.children)
    {
      BValue v = decode(child);
      Property p = c.getProperty(child.name);
      if (p != null) { c.set(p, v); c.setFlags(p, child.flags); }
      else if (c instanceof BComponent) ((BComponent)c).add(child.name, v, child.flags);
      else throw new BajaRuntimeException(n.type + " has no property " + child.name);
    }
    return c;
  }

  /** Reads the XML BogEncoderPlugin writes. */
  public static class BogDecoderPlugin implements IDecoderPlugin
  {
    public BogDecoderPlugin(String doc) { this.doc = doc; }

    public ValueNode read() throws Exception
    {
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(doc.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
      Element p = firstP(root);
      if (p == null) throw new BajaRuntimeException("Empty value document");
      return node(p);
    }

    private static ValueNode node(Element e)
    {
      // Only the n, t, f and v attributes are read here; the framework's decoder also reads the m
      // attribute that declares module prefixes for the type names in t.
      ValueNode n = new ValueNode(e.hasAttribute("n") ? e.getAttribute("n") : null, e.getAttribute("t"),
        e.hasAttribute("f") ? Integer.parseInt(e.getAttribute("f")) : 0, e.hasAttribute("v") ? e.getAttribute("v") : null);
      for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
        if (c instanceof Element && c.getNodeName().equals("p")) n.children.add(node((Element)c));
      return n;
    }

    private static Element firstP(Element root)
    {
      for (Node c = root.getFirstChild(); c != null; c = c.getNextSibling())
        if (c instanceof Element && c.getNodeName().equals("p")) return (Element)c;
      return null;
    }

    private final String doc;
  }

  private final IDecoderPlugin plugin;
}
