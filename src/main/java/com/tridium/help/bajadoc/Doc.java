package com.tridium.help.bajadoc;

/**
 * A bajadoc document: the documentation read from one .bajadoc file.
 */
public abstract class Doc
  extends Description
{
  /**
   * HtmlCompiler accepts only ClassDoc, which it casts to.
   */
  protected Doc(DescriptionPart[] description)
  {
    super(description);
  }
}
