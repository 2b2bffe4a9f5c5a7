package com.tridium.aaphp.util;

/**
 * Text helpers of the driver: hex forms and fixed-width padding and truncation.
 */
public final class AaPhpTextUtil
{
  private AaPhpTextUtil() {}

  /** Exactly two upper-case hex digits of the low byte. */
  public static String byteToHexString(int b)
  {
    // Only the low eight bits count, so a negative byte works: -1 gives "FF", 0x3A gives "3A".
    return HEX.substring((b >> 4) & 0xf, ((b >> 4) & 0xf) + 1) + HEX.charAt(b & 0xf);
  }

  public static String bytesToHex(byte[] bytes)
  {
    StringBuilder sb = new StringBuilder(bytes.length * 2);
    for (byte b : bytes) sb.append(byteToHexString(b));
    return sb.toString();
  }

  public static String padLeft(String s, int width) { return padLeft(s, width, ' '); }

  public static String padLeft(String s, int width, char pad)
  {
    StringBuilder sb = new StringBuilder();
    // Never truncates: padLeft("12345", 3) returns "12345"; padLeft("7", 3, '0') gives "007".
    for (int i = s.length(); i < width; i++) sb.append(pad);
    return sb.append(s).toString();
  }

  public static String padRight(String s, int width)
  {
    StringBuilder sb = new StringBuilder(s);
    while (sb.length() < width) sb.append(' ');
    // Longer strings come back unchanged.
    return sb.toString();
  }

  /** The first len characters (the left end). */
  public static String truncate(String s, int len) { return s.length() <= len ? s : s.substring(0, len); }

  /** The last len characters (the right end). */
  public static String truncateRight(String s, int len) { return s.length() <= len ? s : s.substring(s.length() - len); }

  private static final String HEX = "0123456789ABCDEF";
}
