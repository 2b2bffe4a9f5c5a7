package com.tridium.help.bajadoc;

/**
 * A Java field, or an enum constant.
 */
public class FieldDoc
  extends MemberDoc
{
  public FieldDoc(String name, int flags, JavaType type, DescriptionPart[] description, Tag[] tags, Annotation[] annotations)
  {
    super(name, flags, description, tags, annotations);
    this.type = type;
  }

  public JavaType type() { return type; }

  /**
   * For example, an int field "count" gives "int count". The type prints without its package.
   */
  public String signature() { return type + " " + name; }

  private final JavaType type;
}
