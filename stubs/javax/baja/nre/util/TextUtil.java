// Stand-in for the framework's text helpers (javax.baja.nre.util).
package javax.baja.nre.util;

import java.util.ArrayList;
import java.util.List;

public final class TextUtil
{
  /** Splits on a separator and trims each part. */
  /** True when every character is a hexadecimal digit. */
  public static boolean isHex(String s) { return s.matches("[0-9a-fA-F]*"); }

  public static String[] splitAndTrim(String s, char sep)
  {
    List<String> out = new ArrayList<>();
    int start = 0;
    for (int i = 0; i <= s.length(); i++)
      if (i == s.length() || s.charAt(i) == sep) { out.add(s.substring(start, i).trim()); start = i + 1; }
    return out.toArray(new String[0]);
  }

  public static String[] split(String s, char sep)
  {
    List<String> out = new ArrayList<>();
    int start = 0;
    for (int i = 0; i <= s.length(); i++)
      if (i == s.length() || s.charAt(i) == sep) { out.add(s.substring(start, i)); start = i + 1; }
    return out.toArray(new String[0]);
  }

  public static String replace(String s, String from, String to) { return s.replace(from, to); }
  /** The text without its markup tags. */
  public static String stripMarkup(String s) { return s.replaceAll("<[^>]*>", ""); }
  public static String capitalize(String s) { return s == null || s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1); }
  /** "fooBarBaz" -> "Foo Bar Baz". */
  public static String toFriendly(String s)
  {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (i == 0) c = Character.toUpperCase(c);
      else if (Character.isUpperCase(c) && !Character.isUpperCase(s.charAt(i - 1))) b.append(' ');
      b.append(c);
    }
    return b.toString();
  }
  public static String decapitalize(String s) { return s == null || s.isEmpty() ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1); }
  public static String toLowerCase(String s) { return s.toLowerCase(); }
  public static String toUpperCase(String s) { return s.toUpperCase(); }
  public static String truncate(String s, int len) { return s.length() <= len ? s : s.substring(0, len); }
  public static String byteToHexString(int b) { return String.format("%02x", b & 0xff); }
  public static StringBuffer replace(StringBuffer s, String from, String to) { return new StringBuffer(s.toString().replace(from, to)); }
  public static String padRight(String s, int width) { StringBuilder sb = new StringBuilder(s); while (sb.length() < width) sb.append(' '); return sb.toString(); }
  public static String padLeft(String s, int width) { return padLeft(s, width, ' '); }
  public static String padLeft(String s, int width, char c) { StringBuilder sb = new StringBuilder(s); while (sb.length() < width) sb.insert(0, c); return sb.toString(); }
  public static String padRight(String s, int width, char c) { StringBuilder sb = new StringBuilder(s); while (sb.length() < width) sb.append(c); return sb.toString(); }
  public static String byteArrayToHexString(byte[] b) { StringBuilder sb = new StringBuilder(); for (byte x : b) sb.append(String.format("%02x", x & 0xff)); return sb.toString(); }
  public static String toHexString(byte[] b) { return byteArrayToHexString(b); }

  private TextUtil() {}
}
