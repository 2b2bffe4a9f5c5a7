package com.tridium.help.bajadoc;

/**
 * A formal parameter of a method or constructor.
 */
public final class Parameter
{
  public Parameter(JavaType type, String name)
  {
    this.type = type;
    this.name = name;
  }

  /**
   * The type is also exposed as a public field; both give the same value.
   */
  public JavaType type() { return type; }

  public final JavaType type;
  public final String name;
}
