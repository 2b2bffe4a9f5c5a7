package com.tridium.help.bajadoc;

/**
 * A frozen topic slot: the type of the events it fires (null for none).
 */
public class TopicDoc
  extends MemberDoc
{
  public TopicDoc(String name, int flags, JavaType event, DescriptionPart[] description, Tag[] tags, Annotation[] annotations)
  {
    super(name, flags, description, tags, annotations);
    this.event = event;
  }

  public JavaType event() { return event; }

  /**
   * For example, "topic changed(BValue)", or "topic changed()" when there is no event type.
   */
  public String signature() { return "topic " + name + "(" + (event == null ? "" : event) + ")"; }

  private final JavaType event;
}
