// Stand-in for the framework's REST helpers (com.tridium.web): a request's path segments
// ("/servlet/seg1/rest..."), the rest after segment 1 matched against a pattern, and the JSON
// the client accepts.
package com.tridium.web;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RestUtil
{
  public RestUtil(HttpServletRequest req, HttpServletResponse resp)
  {
    this.req = req;
    this.resp = resp;
    String path = req.getRequestURI();
    segments = (path.startsWith("/") ? path.substring(1) : path).split("/");
  }

  /** The path segment at index (0 the servlet's name), decoded, or null. */
  public String get(int index) { return index < segments.length ? URLDecoder.decode(segments[index], StandardCharsets.UTF_8) : null; }

  /** Whether the path after segment 1 matches the pattern. */
  public boolean matches(Pattern p)
  {
    StringBuilder rest = new StringBuilder();
    for (int i = 2; i < segments.length; i++) rest.append('/').append(segments[i]);
    return p.matcher(rest).matches();
  }

  public enum Accept { JSON, ANY }

  public Accept getJsonAccept()
  {
    String a = req.getHeader("Accept");
    return a != null && a.contains("application/json") ? Accept.JSON : Accept.ANY;
  }

  /** Whether the client accepts JSON (no Accept header, any type, or JSON). */
  public boolean acceptJson()
  {
    String a = req.getHeader("Accept");
    return a == null || a.contains("*/*") || a.contains("application/json");
  }

  public void respond(Accept accept, String contentType) { resp.setContentType(contentType); }

  private final HttpServletRequest req;
  private final HttpServletResponse resp;
  private final String[] segments;
}
