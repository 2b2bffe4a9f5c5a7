// Stand-in for the framework's lonworks string helpers: a list of texts kept in one string,
// separated by ';' (com.tridium.lonworks.util).
package com.tridium.lonworks.util;

public final class LonStringUtil
{
  public static String[] getStringArray(String s) { return s == null || s.isEmpty() ? new String[0] : s.split(";", -1); }

  private LonStringUtil() {}
}
