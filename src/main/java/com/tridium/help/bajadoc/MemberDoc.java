package com.tridium.help.bajadoc;

import java.lang.reflect.Modifier;

/**
 * A documented member of a class: its name, its modifier flags ({@link Modifier} bits), its
 * description, block tags and annotations.
 */
public abstract class MemberDoc
  extends Description
{
  protected MemberDoc(String name, int flags, DescriptionPart[] description, Tag[] tags, Annotation[] annotations)
  {
    super(description);
    this.name = name;
    this.flags = flags;
    this.tags = tags;
    this.annotations = annotations;
  }

  /** The member's anchor in its class's page: its name. */
  public String anchor() { return name; }

  /**
   * For example, public and static flags give "public static"; no flags give "".
   */
  public String modifiers() { return Modifier.toString(flags); }
  public Tag[] tags() { return tags; }
  public Annotation[] annotations() { return annotations; }

  /** The member's declaration as shown in the page, after its modifiers. */
  public abstract String signature();

  public final String name;
  public final int flags;
  protected final Tag[] tags;
  protected final Annotation[] annotations;
}
