// Stand-in for the framework's HTML tokenizer (com.tridium.html.util.HtmlTokenizer): splits HTML
// into text, comments, start and end tags and hands each to the subclass's handlers.
package com.tridium.html.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class HtmlTokenizer
{
  public abstract void handleText(String str);

  public abstract void handleComment(String str);

  public abstract void handleStartTag(int row, String str, Map<String, String> attribs);

  public abstract void handleEndTag(int row, String str);

  /** Reads the stream to its end as UTF-8 and parses it; closes it when {@code close} is set. */
  public void parse(InputStream in, boolean close)
    throws IOException
  {
    try
    {
      parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
    finally
    {
      if (close) in.close();
    }
  }

  public void parse(String html)
  {
    int row = 1;
    int pos = 0;
    while (pos < html.length())
    {
      int lt = html.indexOf('<', pos);
      if (lt < 0) lt = html.length();
      if (lt > pos) handleText(html.substring(pos, lt));
      row += count(html, pos, lt);
      if (lt == html.length()) break;

      boolean comment = html.startsWith("<!--", lt);
      int end = comment ? html.indexOf("-->", lt + 4) : html.indexOf('>', lt);
      if (end < 0) end = html.length();
      String tag = html.substring(lt + (comment ? 4 : 1), end);
      if (comment) handleComment(tag);
      else if (tag.startsWith("/")) handleEndTag(row, tag.substring(1).trim().toLowerCase());
      else if (!tag.startsWith("!") && !tag.startsWith("?")) startTag(row, tag);
      row += count(html, lt, end);
      pos = Math.min(html.length(), end + (comment ? 3 : 1));
    }
  }

  private void startTag(int row, String tag)
  {
    Matcher name = NAME.matcher(tag);
    if (!name.lookingAt()) return;
    Map<String, String> attribs = new LinkedHashMap<>();
    Matcher attr = ATTR.matcher(tag.substring(name.end()));
    while (attr.find())
    {
      String value = attr.group(2) != null ? attr.group(2) : attr.group(3) != null ? attr.group(3) : attr.group(4);
      attribs.put(attr.group(1).toLowerCase(), value != null ? replaceLiterals(value) : "");
    }
    handleStartTag(row, name.group().toLowerCase(), attribs);
  }

  private static int count(String s, int from, int to)
  {
    int n = 0;
    for (int i = from; i < to; i++) if (s.charAt(i) == '\n') n++;
    return n;
  }

  /** Replaces character references such as {@code &amp;} and {@code &#169;} by their characters. */
  public static String replaceLiterals(String str)
  {
    Matcher m = ENTITY.matcher(str);
    StringBuilder sb = new StringBuilder();
    while (m.find())
    {
      String e = m.group(1);
      String r;
      if (e.startsWith("#x") || e.startsWith("#X")) r = new String(Character.toChars(Integer.parseInt(e.substring(2), 16)));
      else if (e.startsWith("#")) r = new String(Character.toChars(Integer.parseInt(e.substring(1))));
      else r = ENTITIES.getOrDefault(e, m.group());
      m.appendReplacement(sb, Matcher.quoteReplacement(r));
    }
    m.appendTail(sb);
    return sb.toString();
  }

  private static final Pattern NAME = Pattern.compile("[A-Za-z][\\w:-]*");
  private static final Pattern ATTR = Pattern.compile("([\\w:-]+)(?:\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+)))?");
  private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);");
  private static final Map<String, String> ENTITIES = Map.of(
    "amp", "&", "lt", "<", "gt", ">", "quot", "\"", "apos", "'", "nbsp", " ", "copy", "\u00a9", "reg", "\u00ae");
}
