package com.tridium.help.bajadoc;

/**
 * A frozen property slot: its value type and default.
 */
public class PropertyDoc
  extends MemberDoc
{
  public PropertyDoc(String name, int flags, JavaType type, String defaultValue, DescriptionPart[] description, Tag[] tags, Annotation[] annotations)
  {
    super(name, flags, description, tags, annotations);
    this.type = type;
    this.defaultValue = defaultValue;
  }

  public JavaType type() { return type; }
  public String defaultValue() { return defaultValue; }

  /**
   * For example, "boolean enabled = true". A null default leaves out the " = " part.
   */
  public String signature() { return type + " " + name + (defaultValue == null ? "" : " = " + defaultValue); }

  private final JavaType type;
  private final String defaultValue;
}
