package com.tridium.help.bajadoc;

/**
 * One piece of a description: text (which may hold HTML markup), or a link whose value names its
 * target (a class, or a class and a member after '#') and whose text is shown.
 */
public final class DescriptionPart
{
  public enum Kind { TEXT, LINK }

  /**
   * The value is read only for LINK parts. For a LINK with empty text, the page shows the value
   * instead.
   */
  public DescriptionPart(Kind kind, String text, String value)
  {
    this.kind = kind;
    this.text = text;
    this.value = value;
  }

  public Kind kind() { return kind; }
  public String text() { return text; }
  public String value() { return value; }

  private final Kind kind;
  private final String text;
  private final String value;
}
