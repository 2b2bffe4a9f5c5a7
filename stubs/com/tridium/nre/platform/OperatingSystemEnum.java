// Stand-in for the framework's operating-system answer, read from this machine's os.name.
package com.tridium.nre.platform;

public enum OperatingSystemEnum
{
  qnx, linux, windows, macos, other;

  public static OperatingSystemEnum getOS() { return current(); }

  public static OperatingSystemEnum current()
  {
    if (PlatformUtil.hostOs != null) return PlatformUtil.hostOs;
    String os = System.getProperty("os.name", "").toLowerCase();
    if (os.contains("qnx")) return qnx;
    if (os.contains("linux")) return linux;
    if (os.contains("windows")) return windows;
    if (os.contains("mac")) return macos;
    return other;
  }

  public static boolean isOS(OperatingSystemEnum os) { return current() == os; }
}
