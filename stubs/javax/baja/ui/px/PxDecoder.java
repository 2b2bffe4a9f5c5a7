// Stand-in for the framework's px decoder (javax.baja.ui.px), a plain one: a px file is
// <px media="m:Type"><import><module name="m"/>...</import><content><Widget .../></content></px>,
// each element named by its type ("Name" found in the imported modules, or "m:Name"), its
// attributes its properties as text, its child elements its children (a "name" attribute names
// one, or sets the property of that name). decode() makes the component tree.
package javax.baja.ui.px;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.util.BTypeSpec;
import javax.baja.xml.XElem;
import javax.baja.xml.XException;
import javax.baja.xml.XParser;

public class PxDecoder
{
  public PxDecoder(BOrd baseOrd, InputStream in, Context cx)
  {
    this.baseOrd = baseOrd;
    this.in = in;
    this.cx = cx;
  }

  protected XElem parse() throws Exception
  {
    try (InputStream input = in) { return XParser.make(input).parse(); }
  }

  /** Reads the root's media. */
  protected void decodeHeader(XElem root) { media = BTypeSpec.make(root.get("media", null)); }

  /** Reads the imported modules. */
  protected void decodeImport(XElem root)
  {
    XElem imports = root.elem("import");
    if (imports != null) for (XElem m : imports.elems("module")) modules.add(m.get("name"));
  }

  protected XElem getContentElem(XElem root)
  {
    XElem content = root.elem("content");
    if (content == null || content.elems().length == 0) throw err("Missing content", root);
    return content.elems()[0];
  }

  public BTypeSpec getMedia() { return media; }

  /** The type an element names. */
  protected TypeInfo toType(XElem x)
  {
    String name = x.name();
    Object cached = types.get(name);
    if (cached != null) return (TypeInfo)cached;
    TypeInfo type = null;
    if (name.contains(":")) type = Sys.getRegistry().hasType(name) ? Sys.getRegistry().getType(name) : null;
    else for (String m : modules) if (type == null && Sys.getRegistry().hasType(m + ":" + name)) type = Sys.getRegistry().getType(m + ":" + name);
    if (type == null) throw err("Unknown type " + name, x);
    types.put(name, type);
    return type;
  }

  /** The px file's content as its component tree. */
  public BComponent decode() throws Exception
  {
    XElem root = parse();
    decodeHeader(root);
    decodeImport(root);
    return (BComponent)decodeElem(getContentElem(root));
  }

  private BValue decodeElem(XElem x) throws Exception
  {
    TypeInfo type = toType(x);
    BValue v = (BValue)type.getInstance();
    if (v instanceof BSimple) return (BValue)((BSimple)v).decodeFromString(x.get("value", ""));
    BComponent c = (BComponent)v;
    for (int i = 0; i < x.attrSize(); i++)
    {
      Property p = c.getProperty(x.attrName(i));
      // a widget's layout ("x,y,width,height") places it in its parent
      if (p == null && c instanceof javax.baja.ui.BWidget && x.attrName(i).equals("layout"))
      {
        javax.baja.ui.BWidget w = (javax.baja.ui.BWidget)c;
        w.setLayout((javax.baja.ui.BLayout)javax.baja.ui.BLayout.DEFAULT.decodeFromString(x.attrValue(i)));
        String[] n = x.attrValue(i).split(",");
        if (n.length == 4) w.setBounds(Double.parseDouble(n[0].trim()), Double.parseDouble(n[1].trim()), Double.parseDouble(n[2].trim()), Double.parseDouble(n[3].trim()));
      }
      if (p != null && c.get(p) instanceof BSimple)
        try { c.set(p, (BValue)((BSimple)c.get(p)).decodeFromString(x.attrValue(i))); }
        catch (Exception e) { throw err("Cannot decode " + x.attrName(i), x, e); }
    }
    int n = 0;
    for (XElem kid : x.elems())
    {
      String name = kid.get("name", "w" + n++);
      // a child named as one of the component's properties is that property's value
      if (c.getProperty(name) != null) c.set(c.getProperty(name), decodeElem(kid)); else c.add(name, decodeElem(kid));
    }
    return c;
  }

  protected XException err(String msg, XElem x) { return new XException(msg + " (" + baseOrd + ")", x); }
  protected XException err(String msg, XElem x, Exception cause)
  {
    XException e = err(msg + ": " + cause, x);
    e.initCause(cause);
    return e;
  }

  protected final Map<String, Object> types = new HashMap<>();
  protected final List<String> modules = new ArrayList<>();
  protected BOrd baseOrd;
  protected Context cx;
  private final InputStream in;
  private BTypeSpec media = BTypeSpec.NULL;
  protected static final Logger log = Logger.getLogger("px");
}
