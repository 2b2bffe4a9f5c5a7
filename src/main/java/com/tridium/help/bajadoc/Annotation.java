package com.tridium.help.bajadoc;

/**
 * An annotation on a class or member, as written in the source, such as "@Deprecated".
 */
public final class Annotation
{
  public Annotation(String text)
  {
    this.text = text;
  }

  @Override
  public String toString() { return text; }

  private final String text;
}
