// Stand-in for the framework's DHCP server helpers (com.tridium.platform.tcpip.dhcpd).
package com.tridium.platform.tcpip.dhcpd;

public final class DhcpdUtil
{
  /** The last address of a range of that many addresses from the start. */
  public static String getEndIpAddress(int range, String start)
  {
    long v = 0;
    for (String p : start.trim().split("\\.")) v = v << 8 | Integer.parseInt(p);
    v += range - 1;
    return (v >>> 24 & 0xff) + "." + (v >> 16 & 0xff) + "." + (v >> 8 & 0xff) + "." + (v & 0xff);
  }
  private DhcpdUtil() {}
}
