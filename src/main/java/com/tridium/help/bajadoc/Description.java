/*
 * Holds the parsed description parts together with a summary derived from them; the constructor
 * and setDescription both recompute the summary so the two stay in step. The summary is the joined
 * text up to the first period followed by whitespace, with markup stripped and each whitespace run
 * collapsed to one space.
 */
package com.tridium.help.bajadoc;

import javax.baja.nre.util.TextUtil;

/**
 * Description holds the parsed description parts and their summary.
 */
public abstract class Description
{
  protected Description(DescriptionPart[] parts)
  {
    this.description = parts;
    this.summary     = parseSummary(parts);
  }

  public DescriptionPart[] description()
  {
    return description;
  }

  public String summary()
  {
    return summary;
  }

  public void setDescription(DescriptionPart[] d)
  {
    description = d;
    summary     = parseSummary(d);
  }

  public static String parseSummary(DescriptionPart[] pieces)
  {
    if (pieces.length == 0 || (pieces.length == 1 && pieces[0].text().isEmpty()))
      return "";

    // Parse the summary from the description
    String description = getStringForSummary(pieces);
    String summary = description;
    // The search starts at index 1 and stops before the last character, so a period at index 0 or
    // at the very end never cuts. For example, "Foo. Bar" cuts at index 3, giving "Foo.", while
    // the period in "v1.2 ok" is skipped because '2' follows it.
    for(int dot=0; (dot=description.indexOf('.', dot+1)) >= 0 && dot < description.length()-1;)
    {
      if (Character.isWhitespace(description.charAt(dot+1)))
      {
        summary = description.substring(0, dot+1);
        break;
      }
    }

    // Strip the HTML markup
    summary = TextUtil.stripMarkup(summary);

    // Clean out newlines and consecutive spaces
    char[] buf = summary.toCharArray();
    StringBuffer s = new StringBuffer();
    // Starting as true drops leading whitespace, but a trailing whitespace run still leaves one
    // space at the end.
    boolean lastWasSpace = true;
    for (int i = 0; i < buf.length; i++)
    {
      char c = buf[i];
      if (Character.isWhitespace(c))
      {
        if (!lastWasSpace) s.append(' ');
        lastWasSpace = true;
      }
      else
      {
        s.append(c);
        lastWasSpace = false;
      }
    }
    return s.toString();
  }

  private static String getStringForSummary(DescriptionPart[] description)
  {
    StringBuilder sb = new StringBuilder();
    for(DescriptionPart p : description)
    {
      if (p.kind() == DescriptionPart.Kind.TEXT)
        sb.append(p.text());
      else if (p.kind() == DescriptionPart.Kind.LINK)
      {
        // A link with empty text falls back to its value, and parts of any other kind add nothing.
        if (!p.text().isEmpty())
          sb.append(p.text());
        else
          sb.append(p.value());
      }
    }
    return sb.toString();
  }

  public Object          pickle;
  protected DescriptionPart[] description;
  protected String            summary;
}
