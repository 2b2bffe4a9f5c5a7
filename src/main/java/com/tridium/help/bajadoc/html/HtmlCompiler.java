package com.tridium.help.bajadoc.html;

import com.tridium.help.Hierarchy;
import com.tridium.help.bajadoc.ClassDoc;
import com.tridium.help.bajadoc.DescriptionPart;
import com.tridium.help.bajadoc.Doc;
import com.tridium.help.bajadoc.JavaType;
import com.tridium.help.bajadoc.MemberDoc;
import com.tridium.help.bajadoc.Tag;
import com.tridium.help.bajadoc.ui.BBajadocOptions;
import com.tridium.help.bajadoc.ui.Flattener;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.baja.nre.util.TextUtil;

/**
 * Compiles a bajadoc document to an HTML page: the class's declaration, description, tags, its
 * subclasses, then its slots (properties, actions, topics) and, unless only the slots are asked
 * for, its Java members (fields, enum constants, constructors, methods). With flattening, the
 * inherited members are merged in first.
 */
public final class HtmlCompiler
{
  private HtmlCompiler() {}

  public static void compile(Writer writer, Doc doc, BajadocHtmlCompilerOptions opts)
    throws Exception
  {
    ClassDoc cls = (ClassDoc)doc;
    if (opts.flatten) cls = new Flattener().flatten(cls);
    PrintWriter out = new PrintWriter(writer);
    out.println("<html><head><title>" + esc(cls.qualifiedName()) + "</title>");
    out.println("<link rel='stylesheet' href='module://bajaui/doc/style.css' type='text/css'/></head><body>");
    out.println("<p class='module'>module " + esc(cls.module() + "-" + cls.profile()) + " &middot; package " + esc(cls.packageName()) + "</p>");
    out.println("<h1>" + esc(cls.classCategory()) + " " + esc(cls.name()) + "</h1>");
    StringBuilder decl = new StringBuilder(cls.modifiersString()).append(' ').append(cls.classCategory()).append(' ').append(cls.name());
    if (cls.superClass() != null) decl.append(" extends ").append(cls.superClass().qualifiedName());
    for (int i = 0; i < cls.interfaces().length; i++)
      decl.append(i == 0 ? (cls.classCategory().equals("interface") ? " extends " : " implements ") : ", ").append(cls.interfaces()[i].qualifiedName());
    out.println("<pre class='declaration'>" + esc(decl.toString().trim()) + "</pre>");
    out.println("<div class='description'>" + description(cls, cls.description()) + "</div>");
    tags(out, cls.tags());

    if (opts.includeSubclassHierarchy)
    {
      List<String> subs = new ArrayList<>();
      for (JavaType t : cls.extenders()) subs.add(t.qualifiedName());
      for (JavaType t : cls.implementors()) subs.add(t.qualifiedName());
      for (String s : Hierarchy.instance().subclasses(cls.qualifiedName())) if (!subs.contains(s)) subs.add(s);
      if (!subs.isEmpty())
      {
        out.println("<h2>Subclasses</h2><ul class='subclasses'>");
        for (String s : subs) out.println("<li>" + esc(s) + "</li>");
        out.println("</ul>");
      }
    }

    List<String> titles = new ArrayList<>();
    List<MemberDoc[]> sections = new ArrayList<>();
    add(titles, sections, "Properties", cls.properties());
    add(titles, sections, "Actions", cls.actions());
    add(titles, sections, "Topics", cls.topics());
    if (!opts.bajaOnly)
    {
      add(titles, sections, "Enum Constants", cls.enumConstants());
      add(titles, sections, "Fields", cls.fields());
      add(titles, sections, "Constructors", cls.constructors());
      add(titles, sections, "Methods", cls.methods());
    }

    if (opts.includeMemberIndex)
    {
      out.println("<ul class='memberIndex'>");
      for (MemberDoc[] members : sections)
        for (MemberDoc m : members)
          out.println("<li><a href='#" + esc(m.anchor()) + "'>" + esc(m.anchor()) + "</a> " + esc(m.summary()) + "</li>");
      out.println("</ul>");
    }

    for (int i = 0; i < sections.size(); i++)
    {
      out.println("<h2>" + titles.get(i) + "</h2>");
      for (MemberDoc m : sections.get(i))
      {
        out.print("<div class='member'><a name='" + esc(m.anchor()) + "'></a>");
        if (opts.includeExpansionToggle) out.print("<span class='toggle'>-</span> ");
        if (opts.includeIcons) out.print("<img src='module://icons/x16/" + titles.get(i).toLowerCase().replace(" ", "") + ".png'/> ");
        out.println("<code>" + esc((m.modifiers() + " " + m.signature()).trim()) + "</code>");
        out.println("<div class='detail'>" + description(cls, m.description()) + "</div>");
        tags(out, m.tags());
        out.println("</div>");
      }
    }
    out.println("</body></html>");
    out.flush();
  }

  /** The script that makes the page's expand and collapse commands work, run once it has loaded. */
  public static String getDocumentReadyScript(BajadocHtmlCompilerOptions opts)
  {
    if (!opts.includeExpansionToggle) return "";
    return "window.niagara = window.niagara || {}; window.niagara.bajadoc = {"
      + " show: function (on) { document.querySelectorAll('.detail').forEach(function (d) { d.style.display = on ? '' : 'none'; }); },"
      + " expandAll: function () { this.show(true); }, collapseAll: function () { this.show(false); } };";
  }

  private static void add(List<String> titles, List<MemberDoc[]> sections, String title, MemberDoc[] members)
  {
    if (members.length == 0) return;
    titles.add(title);
    sections.add(members);
  }

  /**
   * A link's value names a class, or a class and a member after '#': its href is the path from
   * this class's page up its package folders to that class's page, with the member as fragment.
   */
  private static String description(ClassDoc cls, DescriptionPart[] parts)
  {
    StringBuilder sb = new StringBuilder();
    for (DescriptionPart p : parts)
    {
      if (p.kind() == DescriptionPart.Kind.TEXT) sb.append(p.text());
      else
      {
        int h = p.value().indexOf('#');
        String page = (h < 0 ? p.value() : p.value().substring(0, h)).replace('.', '/') + ".bajadoc" + (h < 0 ? "" : p.value().substring(h));
        sb.append("<a href='").append("../".repeat(cls.packageName().split("\\.").length)).append(esc(page)).append("'>").append(esc(p.text().isEmpty() ? p.value() : p.text())).append("</a>");
      }
    }
    return sb.toString();
  }

  private static void tags(PrintWriter out, Tag[] tags)
  {
    if (tags.length == 0) return;
    out.println("<dl class='tags'>");
    for (Tag t : tags) out.println("<dt>" + esc(TextUtil.capitalize(t.name())) + "</dt><dd>" + t.text() + "</dd>");
    out.println("</dl>");
  }

  private static String esc(String s)
  {
    return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
  }

  /**
   * What a compiled page holds. Flattening and "slots only" come from the user's bajadoc options.
   */
  public static class BajadocHtmlCompilerOptions
  {
    public BajadocHtmlCompilerOptions() {}

    public BajadocHtmlCompilerOptions(BBajadocOptions options)
    {
      bajaOnly = options.getShowBajaOnly();
      flatten = options.getFlattenInheritance();
    }

    public void setIncludeExpansionToggle(boolean b) { includeExpansionToggle = b; }
    public void setIncludeIcons(boolean b) { includeIcons = b; }
    public void setIncludeMemberIndex(boolean b) { includeMemberIndex = b; }
    public void setIncludeSubclassHierarchy(boolean b) { includeSubclassHierarchy = b; }

    boolean bajaOnly, flatten;
    boolean includeExpansionToggle, includeIcons, includeMemberIndex, includeSubclassHierarchy;
  }
}
