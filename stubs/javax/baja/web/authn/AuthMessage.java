// Stand-in for the framework's HTTP authentication message (javax.baja.web.authn): an
// Authorization header "SCHEME name=value, name=\"value\", ...".
package javax.baja.web.authn;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AuthMessage
{
  /** Decodes a header value; throws IllegalArgumentException when it has no scheme or a parameter is not name=value. */
  public static AuthMessage decodeFromString(String s)
  {
    String text = s == null ? "" : s.trim();
    int sp = text.indexOf(' ');
    String scheme = sp < 0 ? text : text.substring(0, sp);
    if (scheme.isEmpty()) throw new IllegalArgumentException("No scheme in " + s);
    Map<String, String> params = new LinkedHashMap<>();
    if (sp >= 0)
      for (String part : text.substring(sp + 1).split(","))
      {
        int eq = part.indexOf('=');
        if (eq <= 0) throw new IllegalArgumentException("Not a parameter: " + part);
        String v = part.substring(eq + 1).trim();
        if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
        params.put(part.substring(0, eq).trim(), v);
      }
    return new AuthMessage(scheme, params);
  }

  private AuthMessage(String scheme, Map<String, String> params) { this.scheme = scheme; this.params = params; }

  public String getScheme() { return scheme; }
  public String getParameter(String name) { return params.get(name); }

  private final String scheme;
  private final Map<String, String> params;
}
