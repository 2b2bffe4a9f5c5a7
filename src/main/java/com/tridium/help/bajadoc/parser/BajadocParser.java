package com.tridium.help.bajadoc.parser;

import com.tridium.help.bajadoc.ActionDoc;
import com.tridium.help.bajadoc.Annotation;
import com.tridium.help.bajadoc.ClassDoc;
import com.tridium.help.bajadoc.DescriptionPart;
import com.tridium.help.bajadoc.Doc;
import com.tridium.help.bajadoc.FieldDoc;
import com.tridium.help.bajadoc.JavaType;
import com.tridium.help.bajadoc.MethodDoc;
import com.tridium.help.bajadoc.Parameter;
import com.tridium.help.bajadoc.PropertyDoc;
import com.tridium.help.bajadoc.Tag;
import com.tridium.help.bajadoc.Throws;
import com.tridium.help.bajadoc.TopicDoc;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.baja.file.BIFile;
import javax.baja.xml.XContent;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XText;

/**
 * Reads a .bajadoc file: the XML element {@code <class>} whose attributes name the class (module,
 * profile, name, package, docModule, modifiers, category, inner) and whose child elements hold its
 * relatives ({@code extends}, {@code implements}, {@code typeParam}, {@code ancestor},
 * {@code extender}, {@code implementor}, each with a {@code type}), its {@code description}
 * (text with {@code <link ref="...">} elements), {@code tag} and {@code annotation} elements, and
 * its members: {@code property} (type, default), {@code action} (parameter, returns),
 * {@code topic} (event), {@code field} and {@code enum} (type), {@code constructor} and
 * {@code method} (returns, varargs, with {@code parameter} and {@code throws} elements).
 */
public class BajadocParser
{
  /**
   * Reads the whole file into an XML tree, then builds one ClassDoc from it. A root other than
   * <class> fails with an IOException.
   */
  public Doc parse(BIFile file)
    throws Exception
  {
    XElem root;
    // The stream is closed once the tree is parsed, so building the doc never holds the file open.
    try (InputStream in = file.getInputStream())
    {
      root = XParser.make(in).parse();
    }
    // Rejecting other roots here stops an unrelated XML file from being read as a class with no
    // members.
    if (!root.name().equals("class"))
      throw new IOException("Not a bajadoc file: its root element is <" + root.name() + ">, not <class>");

    // Missing attributes fall back here: package to "", docModule to module, category to "class"
    // and inner to false. A class with no <extends> gets a null supertype.
    return new ClassDoc(root.get("module", null), root.get("profile", null), root.get("name"), root.get("package", ""),
      root.get("docModule", root.get("module", null)), modifiers(root), type(root.elem("extends")),
      types(root, "implements"), types(root, "typeParam"), types(root, "ancestor"), types(root, "extender"),
      types(root, "implementor"),
      members(root, "property", e -> new PropertyDoc(e.get("name"), modifiers(e), JavaType.parse(e.get("type", null)),
        e.get("default", null), description(e), tags(e), annotations(e))).toArray(new PropertyDoc[0]),
      members(root, "action", e -> new ActionDoc(e.get("name"), modifiers(e), JavaType.parse(e.get("parameter", null)),
        JavaType.parse(e.get("returns", null)), description(e), tags(e), annotations(e))).toArray(new ActionDoc[0]),
      members(root, "topic", e -> new TopicDoc(e.get("name"), modifiers(e), JavaType.parse(e.get("event", null)),
        description(e), tags(e), annotations(e))).toArray(new TopicDoc[0]),
      members(root, "field", this::field).toArray(new FieldDoc[0]),
      members(root, "enum", this::field).toArray(new FieldDoc[0]),
      members(root, "constructor", this::method).toArray(new MethodDoc[0]),
      members(root, "method", this::method).toArray(new MethodDoc[0]),
      ClassDoc.none, root.get("category", "class"), root.getb("inner", false),
      description(root), tags(root), annotations(root));
  }

  /**
   * Fields and enum constants are both read by this method into FieldDoc.
   */
  private FieldDoc field(XElem e)
  {
    return new FieldDoc(e.get("name"), modifiers(e), JavaType.parse(e.get("type", null)), description(e), tags(e), annotations(e));
  }

  /**
   * Constructors and methods are both read by this method. Parameters and throws keep their
   * document order.
   */
  private MethodDoc method(XElem e)
  {
    List<Parameter> params = new ArrayList<>();
    for (XElem p : e.elems("parameter"))
      params.add(new Parameter(JavaType.parse(p.get("type")), p.get("name")));
    List<Throws> exceptions = new ArrayList<>();
    for (XElem t : e.elems("throws"))
      exceptions.add(new Throws(JavaType.parse(t.get("type")), parts(t)));
    return new MethodDoc(e.get("name"), modifiers(e), JavaType.parse(e.get("returns", null)), e.getb("varargs", false),
      params.toArray(new Parameter[0]), exceptions.toArray(new Throws[0]), description(e), tags(e), annotations(e));
  }

  /**
   * One result per child of that name, in document order. The list is empty when there are none.
   */
  private static <T> List<T> members(XElem root, String name, Function<XElem, T> make)
  {
    List<T> out = new ArrayList<>();
    for (XElem e : root.elems(name)) out.add(make.apply(e));
    return out;
  }

  /**
   * Null when the element is absent, e.g. a class with no <extends>.
   */
  private static JavaType type(XElem e)
  {
    return e == null ? null : JavaType.parse(e.get("type"));
  }

  /**
   * Same length and order as the matching child elements. The array is empty when there are none.
   */
  private static JavaType[] types(XElem root, String name)
  {
    XElem[] elems = root.elems(name);
    JavaType[] out = new JavaType[elems.length];
    for (int i = 0; i < elems.length; i++) out[i] = type(elems[i]);
    return out;
  }

  private static DescriptionPart[] description(XElem e)
  {
    XElem d = e.elem("description");
    // No <description> element gives an empty array, never null.
    return d == null ? new DescriptionPart[0] : parts(d);
  }

  /** The element's text, with each link as its own part. */
  private static DescriptionPart[] parts(XElem e)
  {
    List<DescriptionPart> out = new ArrayList<>();
    // Content order is kept, so text and links interleave. Example: "See <link ref='r'>Foo</link>
    // now" gives TEXT "See ", LINK "Foo" with ref r, and TEXT " now".
    for (XContent c : e.content())
    {
      if (c instanceof XText)
        out.add(new DescriptionPart(DescriptionPart.Kind.TEXT, ((XText)c).string(), null));
      else if (c instanceof XElem && ((XElem)c).name().equals("link"))
        out.add(new DescriptionPart(DescriptionPart.Kind.LINK, ((XElem)c).text(), ((XElem)c).get("ref")));
      else if (c instanceof XElem)
      {
        // Other elements are the description's HTML markup, kept as text.
        XElem m = (XElem)c;
        // The tag is rebuilt from its name only, so the element's attributes are dropped.
        out.add(new DescriptionPart(DescriptionPart.Kind.TEXT, "<" + m.name() + ">" + m.text() + "</" + m.name() + ">", null));
      }
    }
    return out.toArray(new DescriptionPart[0]);
  }

  private static Tag[] tags(XElem e)
  {
    return members(e, "tag", t -> new Tag(t.get("name"), t.text())).toArray(new Tag[0]);
  }

  private static Annotation[] annotations(XElem e)
  {
    return members(e, "annotation", a -> new Annotation(a.text())).toArray(new Annotation[0]);
  }

  /** The Java modifier bits of the words of the "modifiers" attribute. */
  private static int modifiers(XElem e)
  {
    int flags = 0;
    // Words not in MODIFIERS are ignored. An empty attribute splits to [""] and yields 0. Example:
    // "public static final" gives 1|8|16 = 25. The bit is the word's index in MODIFIERS, so that
    // list's order must not change.
    for (String word : e.get("modifiers", "").trim().split("\\s+"))
      if (MODIFIERS.contains(word)) flags |= 1 << MODIFIERS.indexOf(word);
    return flags;
  }

  // In the order of java.lang.reflect.Modifier's bits: PUBLIC is 1, PRIVATE 2, PROTECTED 4, ...
  private static final List<String> MODIFIERS = List.of("public", "private", "protected", "static", "final",
    "synchronized", "volatile", "transient", "native", "interface", "abstract", "strict");
}
