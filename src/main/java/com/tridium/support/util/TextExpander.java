package com.tridium.support.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Expands ${name} placeholders in a text with the values given by lookup.
 */
@FunctionalInterface
public interface TextExpander
{
  /**
   * The value for a placeholder name.
   */
  String lookup(String name);

  /**
   * Replaces every ${name} in the text with lookup(name); text without placeholders is returned
   * as it is.
   */
  default String expand(String text)
  {
    // A text without "${" is returned as the same instance, and a null text stays null.
    if (text == null || !text.contains("${"))
      return text;
    Matcher m = PLACEHOLDER.matcher(text);
    StringBuilder sb = new StringBuilder();
    // quoteReplacement keeps a "$" or "\" in a looked-up value literal. An unclosed "${" has no
    // match and is copied as it is.
    while (m.find())
      m.appendReplacement(sb, Matcher.quoteReplacement(lookup(m.group(1))));
    m.appendTail(sb);
    return sb.toString();
  }

  /**
   * The name runs up to the first "}", so a name can never contain one.
   */
  Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]*)}");
}
