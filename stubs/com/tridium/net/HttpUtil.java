// Stand-in for the framework's HTTP helpers: URL decoding as UTF-8 (com.tridium.net).
package com.tridium.net;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class HttpUtil
{
  public static String decodeUrl(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }
  private HttpUtil() {}
}
