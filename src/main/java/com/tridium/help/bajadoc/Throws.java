package com.tridium.help.bajadoc;

/**
 * An exception a method or constructor declares, with the description of when it is thrown.
 */
public final class Throws
{
  public Throws(JavaType type, DescriptionPart[] description)
  {
    this.type = type;
    this.description = description;
  }

  public JavaType type() { return type; }
  public DescriptionPart[] description() { return description; }

  @Override
  public String toString() { return type.toString(); }

  private final JavaType type;
  private final DescriptionPart[] description;
}
