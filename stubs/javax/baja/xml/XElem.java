/*
 * Stand-in for the framework's XML toolkit (javax.baja.xml): an element with a name, an optional
 * namespace, ordered attributes and child content, written from the callers in this tree.
 */
package javax.baja.xml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class XElem extends XContent
{
  public XElem()
  {
    this(null, "");
  }

  public XElem(String name)
  {
    this(null, name);
  }

  public XElem(XNs ns, String name)
  {
    this.ns = ns;
    this.name = name;
  }

  //
  // Name
  //

  public String name()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public XNs ns()
  {
    return ns;
  }

  void setNs(XNs ns)
  {
    this.ns = ns;
  }

  /** The name as written: prefix:name when the namespace has a prefix. */
  public String qname()
  {
    return ns == null || ns.prefix().isEmpty() ? name : ns.prefix() + ':' + name;
  }

  /** Declares a namespace on this element (written as an xmlns attribute). */
  public XNs defineNs(XNs ns)
  {
    nsDefs.add(ns);
    return ns;
  }

  public XNs defineNs(String prefix, String uri)
  {
    return defineNs(new XNs(prefix, uri));
  }

  /** The namespace bound to a prefix here or on an ancestor, or null. */
  XNs findNs(String prefix)
  {
    for (XElem e = this; e != null; e = e.parent)
      for (XNs def : e.nsDefs)
        if (def.prefix().equals(prefix)) return def;
    return null;
  }

  //
  // Attributes
  //

  /** The attribute's value; an XException if it is missing. */
  public String get(String name)
  {
    String value = get(name, null);
    if (value == null) throw new XException("Missing attribute \"" + name + "\"", this);
    return value;
  }

  public String get(String name, String def)
  {
    int i = attrNames.indexOf(name);
    return i < 0 ? def : attrValues.get(i);
  }

  /** The attribute read as a boolean ("true", any case), or def when it is missing. */
  public boolean getb(String name, boolean def) { String v = get(name, null); return v == null ? def : v.equalsIgnoreCase("true"); }

  /** The attribute read as a boolean: "true" or "false"; an XException otherwise. */
  public boolean getb(String name)
  {
    String value = get(name);
    if (value.equals("true")) return true;
    if (value.equals("false")) return false;
    throw new XException("Attribute \"" + name + "\" is not a boolean: " + value, this);
  }

  /** Sets the attribute, replacing any value it has. */
  public XElem setAttr(String name, String value)
  {
    int i = attrNames.indexOf(name);
    if (i < 0) return addAttr(name, value);
    attrValues.set(i, value);
    return this;
  }

  /** Appends the attribute. */
  public XElem addAttr(String name, String value)
  {
    attrNames.add(name);
    attrValues.add(value);
    return this;
  }

  //
  // Content
  //

  public XContent[] content()
  {
    return content.toArray(new XContent[0]);
  }

  /** The first child element with the name, or null. */
  public XElem elem(String name)
  {
    for (XContent c : content)
      if (c instanceof XElem && ((XElem) c).name.equals(name)) return (XElem) c;
    return null;
  }

  public XElem[] elems()
  {
    List<XElem> elems = new ArrayList<>();
    for (XContent c : content)
      if (c instanceof XElem) elems.add((XElem) c);
    return elems.toArray(new XElem[0]);
  }

  public XElem[] elems(String name)
  {
    List<XElem> elems = new ArrayList<>();
    for (XContent c : content)
      if (c instanceof XElem && ((XElem) c).name.equals(name)) elems.add((XElem) c);
    return elems.toArray(new XElem[0]);
  }

  public String string() { return text(); }
  /** Writes the element to standard out. */
  public void dump() { XWriter w = new XWriter(System.out); write(w); try { w.flush(); } catch (IOException e) { throw new java.io.UncheckedIOException(e); } }
  public int geti(String name, int def) { String v = get(name, null); return v == null ? def : Integer.parseInt(v.trim()); }
  /** The source line of the start tag (0 when not parsed). */
  public int line() { return line; }
  int line;

  public int attrSize() { return attrNames.size(); }

  public String attrName(int index) { return attrNames.get(index); }

  public String attrValue(int index) { return attrValues.get(index); }

  /** The text of the child text nodes, or null if there are none. */
  public String text()
  {
    StringBuilder s = null;
    for (XContent c : content)
      if (c instanceof XText) (s == null ? s = new StringBuilder() : s).append(((XText) c).string());
    return s == null ? null : s.toString();
  }

  public XElem addContent(XContent child)
  {
    return addContent(content.size(), child);
  }

  public XElem addContent(int index, XContent child)
  {
    if (child.parent != null) child.parent.removeContent(child);
    child.parent = this;
    content.add(index, child);
    return this;
  }

  /** A deep copy of this element: namespace, attributes, child elements and texts. */
  public XElem copy()
  {
    XElem c = new XElem(ns, name);
    c.nsDefs.addAll(nsDefs);
    c.attrNames.addAll(attrNames);
    c.attrValues.addAll(attrValues);
    for (XContent k : content) c.addContent(k instanceof XElem ? ((XElem)k).copy() : k instanceof XText ? new XText(((XText)k).string()) : k);
    return c;
  }

  public XElem addText(String text)
  {
    return addContent(new XText(text));
  }

  public void removeContent(XContent child)
  {
    if (content.remove(child)) child.parent = null;
  }

  //
  // Writing
  //

  public void write(XWriter out)
  {
    write(out, 0);
    out.w('\n');
  }

  public void write(File file) throws IOException
  {
    try (XWriter out = new XWriter(file))
    {
      out.prolog();
      write(out);
    }
  }

  @Override
  void write(XWriter out, int indent)
  {
    out.w('<').w(qname());
    for (XNs def : nsDefs)
    {
      out.w(def.prefix().isEmpty() ? " xmlns" : " xmlns:" + def.prefix()).w("=\"");
      out.safe(def.uri(), true).w('"');
    }
    for (int i = 0; i < attrNames.size(); ++i)
    {
      out.w(' ').w(attrNames.get(i)).w("=\"");
      out.safe(attrValues.get(i), true).w('"');
    }
    if (content.isEmpty())
    {
      out.w("/>");
      return;
    }
    out.w('>');
    boolean hasText = content.stream().anyMatch(c -> c instanceof XText);
    for (XContent c : content)
    {
      // Elements holding only elements are laid out one child a line; text stays as it is.
      if (!hasText) out.w('\n').indent(indent + 1);
      c.write(out, indent + 1);
    }
    if (!hasText) out.w('\n').indent(indent);
    out.w("</").w(qname()).w('>');
  }

  private XNs ns;
  private String name;
  private final List<XNs> nsDefs = new ArrayList<>();
  private final List<String> attrNames = new ArrayList<>();
  private final List<String> attrValues = new ArrayList<>();
  private final List<XContent> content = new ArrayList<>();
}
