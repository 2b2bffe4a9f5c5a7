// Stand-in for the framework's IPv4 address helpers (com.tridium.nre.util), handed on to java.net where it parses.
package com.tridium.nre.util;

public final class IPAddressUtil
{
  /** Four dotted decimal numbers 0-255. */
  public static boolean isIpv4Address(String s)
  {
    return s != null && s.matches("(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(\\.(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)){3}");
  }

  /** An address whose bits are ones then zeros. */
  public static boolean isIpv4SubnetMask(String s)
  {
    if (!isIpv4Address(s)) return false;
    int m = toInt(s);
    return m != 0 && (~m & (~m + 1)) == 0;
  }

  /** The network address of an address and mask; empty when either is not one. */
  public static String getIPv4NetworkPrefix(String address, String mask)
  {
    if (!isIpv4Address(address) || !isIpv4Address(mask)) return "";
    return toString(toInt(address) & toInt(mask));
  }

  /** -1, 0 or 1 as the first address is below, equal to or above the second (unsigned). */
  public static int compare(String a, String b)
  {
    return Integer.signum(Integer.compareUnsigned(toInt(a), toInt(b)));
  }

  public static byte[] numericStringToByteArray(String s)
  {
    String[] p = s.trim().split("\\.");
    byte[] b = new byte[p.length];
    for (int i = 0; i < p.length; i++) b[i] = (byte)Integer.parseInt(p[i]);
    return b;
  }

  static int toInt(String s)
  {
    if (s == null || s.isEmpty()) return 0;
    int v = 0;
    for (byte b : numericStringToByteArray(s)) v = v << 8 | (b & 0xff);
    return v;
  }

  static String toString(int v) { return (v >>> 24) + "." + (v >> 16 & 0xff) + "." + (v >> 8 & 0xff) + "." + (v & 0xff); }

  private IPAddressUtil() {}
}
