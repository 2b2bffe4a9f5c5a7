package com.tridium.ccn.util;

/**
 * The texts a discrete point of a PIC or POC table shows for its two states, chosen by the
 * point's discrete text offset.
 */
public final class CcnRspPicPocUtil
{
  private CcnRspPicPocUtil() {}

  /**
   * The offset picks the pair, so 3 gives Yes and No. Anything outside 0 to 7 falls back to Active
   * and Inactive.
   */
  private static final String[][] TEXTS = { { "On", "Off" }, { "Open", "Close" }, { "Run", "Stop" }, { "Yes", "No" },
    { "Enable", "Disable" }, { "Occupied", "Unoccupied" }, { "High", "Low" }, { "Alarm", "Normal" } };

  public static String getActiveText(int offset) { return offset >= 0 && offset < TEXTS.length ? TEXTS[offset][0] : "Active"; }

  public static String getInActiveText(int offset) { return offset >= 0 && offset < TEXTS.length ? TEXTS[offset][1] : "Inactive"; }
}
