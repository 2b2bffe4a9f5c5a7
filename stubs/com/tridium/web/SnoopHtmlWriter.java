// Stand-in for the framework's link-snooping page writer (com.tridium.web): copies an HTML or CSS
// page, passing the target of each href/src attribute and CSS url(...) through hrefToUri. A page
// holding the marker <!--nosnoop--> is copied unchanged, unless ignoreNoSnoop is set.
package com.tridium.web;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SnoopHtmlWriter
{
  public SnoopHtmlWriter(Writer w) { this.out = w; }

  public void pipe(Reader in) throws IOException
  {
    StringBuilder page = new StringBuilder();
    char[] buf = new char[8192];
    for (int n; (n = in.read(buf)) > 0;) page.append(buf, 0, n);
    if (!ignoreNoSnoop && page.indexOf(NO_SNOOP) >= 0) { out.write(page.toString()); out.flush(); return; }
    Matcher m = LINK.matcher(page);
    StringBuilder sb = new StringBuilder();
    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + hrefToUri(m.group(2), Optional.empty())));
    m.appendTail(sb);
    out.write(sb.toString());
    out.flush();
  }

  /** The link as the page should hold it; unchanged here. */
  protected String hrefToUri(String href, Optional<String> command) { return href; }

  public static final String NO_SNOOP = "<!--nosnoop-->";
  private static final Pattern LINK = Pattern.compile("((?:href|src)\\s*=\\s*[\"']|url\\(\\s*[\"']?)([^\"')\\s]+)");

  protected boolean ignoreNoSnoop;
  protected final Writer out;
}
