package com.tridium.htmldoc;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import javax.baja.xml.XElem;
import javax.baja.xml.XException;
import javax.baja.xml.XParser;

/**
 * HtmlDoc adds style sheet links, navigation bars and a
 * copyright note to the lines of HTML doc pages.
 *
 */
public class HtmlDoc
{

  /**
   * Output buffer shared by every processLine call and cleared at its start, so each returned
   * string holds only that call's output.
   */
  private final StringBuilder sb = new StringBuilder();
  private final String copyright;
  /**
   * Root-relative page used for every Index link, and for Prev on the first toc page.
   */
  private static final String indexPath = "/doc/index.html";
  /**
   * The three nav fields hold link markup for the current page, or the plain words Index, Prev and
   * Next when no link applies.
   */
  private String indexHref;
  private String prevHref;
  private String nextHref;
  /**
   * Toc targets in depth-first document order, each in the form "doc/<path>" with no leading
   * slash; duplicates are kept and indexOf finds the first.
   */
  private final ArrayList<String> tocItems = new ArrayList<>();

  public final static String HTMLDOC_HEADER = "<!-- Htmldoc has been run -->";

  public HtmlDoc(String copyright)
  {
    this.copyright = copyright!=null ? copyright : "";
  }

////////////////////////////////////////////////////////////////
// Toc
////////////////////////////////////////////////////////////////

  public void processToc(File tocXml)
    throws Exception
  {
    XElem root = XParser.make(tocXml).parse();

    // Any other root element stops processing before any item is collected.
    if (!"toc".equals(root.qname())) throw new XException("Root name must be \"toc\", got \"" + root.qname() + "\"", root);

    depthFirstToc(root.elems("tocitem"));
  }

  private void depthFirstToc(XElem[] elems)
  {
    for (XElem e : elems)
    {
      String target = e.get("target", null);
      if (target != null && (target.endsWith(".html") || target.endsWith(".htm")))
      {
        // Example: both "/guide/a.html" and "guide/a.html" become "doc/guide/a.html"; charAt(0) is
        // safe because a target ending in ".htm" has at least four characters.
        if (target.charAt(0) == '/') target = target.substring(1);
        tocItems.add("doc/" + target);
      }

      // Children are visited after their parent is added, so a parent page comes right before its
      // subpages and its Next link leads to its first child.
      depthFirstToc(e.elems("tocitem"));
    }


  }

  /**
   * Exact string match, so path must use the same "doc/..." form that depthFirstToc stores.
   */
  public boolean isFileInToc(String path)
  {
    return tocItems.indexOf(path) > -1;
  }

  public void beginNextFile(String path)
  {

    // Reset for every file so a page that gets no links shows plain text instead of the previous
    // file's links.
    indexHref = "Index";
    prevHref = "Prev";
    nextHref = "Next";
    // With no toc, or on the doc index page itself, all three entries stay plain text.
    if (!hasNav() || "doc/index.html".equals(path)) return;

    // set header nav links
    indexHref = href("Index", indexPath);
    int n = tocItems.indexOf(path);

    // A page missing from the toc keeps a linked Index but plain Prev and Next.
    if (n == -1)
    {
      System.out.println(path + " is not referenced in toc.xml");
      return;
    }

    // Example: with toc [doc/a.html, doc/b.html], doc/a.html gets Prev to /doc/index.html and Next
    // to /doc/b.html; doc/b.html gets Prev to /doc/a.html and keeps a plain Next because it is
    // last.
    prevHref = n == 0 ? href("Prev", indexPath) : href("Prev", tocItems.get(n-1));
    if (n < tocItems.size()-1) nextHref = href("Next", tocItems.get(n+1));
  }

  public String processLine(String line)
  {
    sb.setLength(0);

    // The lower-cased copy is used only to find tags; the line itself is emitted unchanged.
    // Locale.ROOT keeps the case mapping the same in every default locale.
    String s = line.toLowerCase(Locale.ROOT);

    // Because of the else-if, a line holding both </head> and </body> gets only the head
    // additions.
    if(s.contains("</head>"))
    {
      sb.append("<!-- Auto-generated style sheet link -->");
      sb.append("<link rel='StyleSheet' ");
      sb.append("href='module://bajaui/doc/style.css' type='text/css' />");
      sb.append('\n');

      sb.append("<!-- Auto-generated js link for Activity Monitoring -->");
      sb.append("<script type='text/javascript' ");
      sb.append("src='module://web/rc/util/activityMonitor.js'></script>");
      sb.append('\n');
      sb.append("<script type='text/javascript'>");
      sb.append("window.addEventListener('load', activityMonitor.start);");
      sb.append("</script>");
      sb.append('\n');
    }
    else if (s.contains("</body>"))
    {
      if (hasNav())
      {
        sb.append('\n');
        sb.append("<!-- Auto-generated Footer NavBar -->");
        sb.append("<p class=\"navbar\">");
        sb.append("  ").append(indexHref).append(" |");
        sb.append("  ").append(prevHref).append(" |");
        sb.append("  ").append(nextHref);
        sb.append("</p>");
      }
      sb.append('\n');
      sb.append("<!-- Auto-generated copyright note -->");
      sb.append("<p class='copyright'>").append(copyright).append("</p>");
      sb.append('\n');
    }

    // Head and footer additions go before the whole line, so they precede the closing tag and
    // anything else on that line.
    sb.append(line);

    // "<body" matches both "<body>" and "<body ...>" but not "</body>", and the header goes after
    // the line so it lands inside the body.
    if (s.contains("<body") && hasNav())
    {
      sb.append('\n');
      sb.append("<!-- Auto-generated Header NavBar -->");
      sb.append("<p class=\"navbar\">");
      sb.append("  ").append(indexHref).append(" |");
      sb.append("  ").append(prevHref).append(" |");
      sb.append("  ").append(nextHref);
      sb.append("</p>");
      sb.append('\n');
    }

    return sb.toString();
  }

  private static String href(String name, String href)
  {
    // Example: "doc/b.html" becomes "/doc/b.html"; an empty href would fail here on charAt(0).
    if (href.charAt(0) != '/')
    {
      href = '/' + href;
    }
    return "<a href=\"" + href + "\" class=\"navbar\">" + name + "</a>";
  }

  private boolean hasNav()
  {
    return !tocItems.isEmpty();
  }
}
