// Stand-in for the framework's cookie helpers (com.tridium.web).
package com.tridium.web;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public final class CookieUtil
{
  private CookieUtil() {}

  /** The request's cookie of that name, or null. */
  public static Cookie getCookieFromName(HttpServletRequest request, String name)
  {
    Cookie[] cookies = request.getCookies();
    if (cookies != null) for (Cookie c : cookies) if (c.getName().equals(name)) return c;
    return null;
  }

  /** A cookie for the whole server, http-only, living maxAge seconds (0 deletes it). */
  public static Cookie createCookie(String name, String value, int maxAge)
  {
    Cookie c = new Cookie(name, value);
    c.setPath("/");
    c.setMaxAge(maxAge);
    c.setHttpOnly(true);
    return c;
  }
}
