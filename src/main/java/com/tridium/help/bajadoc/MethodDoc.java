package com.tridium.help.bajadoc;

/**
 * A method, or a constructor (which has no return type).
 */
public class MethodDoc
  extends ExecutableDoc
{
  public MethodDoc(String name, int flags, JavaType returns, boolean varargs, Parameter[] params, Throws[] exceptions,
                   DescriptionPart[] description, Tag[] tags, Annotation[] annotations)
  {
    super(name, flags, varargs, params, exceptions, description, tags, annotations);
    this.returns = returns;
  }

  public JavaType returns() { return returns; }

  /**
   * A null return type marks a constructor, so its signature starts directly with the name.
   */
  public String signature() { return (returns == null ? "" : returns + " ") + name + parametersToString() + exceptionsToString(); }

  private final JavaType returns;
}
