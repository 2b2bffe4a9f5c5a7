// Stand-in for the framework's javax.baja.util.PatternFilter: accepts names matching a pattern
// where '*' matches any run of characters and '?' any one character.
package javax.baja.util;

import java.util.regex.Pattern;

public class PatternFilter
{
  public PatternFilter(String pattern)
  {
    StringBuilder regex = new StringBuilder();
    for (char c : pattern.toCharArray())
      regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
    this.pattern = Pattern.compile(regex.toString());
  }

  public boolean accept(String name)
  {
    return pattern.matcher(name).matches();
  }

  private final Pattern pattern;
}
