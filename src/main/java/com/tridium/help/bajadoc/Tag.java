package com.tridium.help.bajadoc;

/**
 * A block tag of a doc comment, such as "author", "since" or "see", and its text.
 */
public final class Tag
{
  public Tag(String name, String text)
  {
    this.name = name;
    this.text = text;
  }

  public String name() { return name; }
  /**
   * HtmlCompiler writes this text unescaped, so it may hold markup.
   */
  public String text() { return text; }

  private final String name;
  private final String text;
}
