package com.tridium.help.bajadoc;

/**
 * A frozen action slot: its parameter and return types (null for none).
 */
public class ActionDoc
  extends MemberDoc
{
  public ActionDoc(String name, int flags, JavaType parameter, JavaType returns, DescriptionPart[] description, Tag[] tags, Annotation[] annotations)
  {
    super(name, flags, description, tags, annotations);
    this.parameter = parameter;
    this.returns = returns;
  }

  public JavaType parameter() { return parameter; }
  public JavaType returns() { return returns; }

  /**
   * For example, action "ping" with parameter javax.baja.sys.BString and no return gives "void
   * ping(BString)".
   */
  public String signature() { return (returns == null ? "void" : returns.toString()) + " " + name + "(" + (parameter == null ? "" : parameter) + ")"; }

  private final JavaType parameter;
  private final JavaType returns;
}
