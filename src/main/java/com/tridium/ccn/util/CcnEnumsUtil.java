package com.tridium.ccn.util;

/**
 * Display texts of the CCN enumerations.
 */
public final class CcnEnumsUtil
{
  private CcnEnumsUtil() {}

  /** The force level's display text for its tag: its level number and name, or none. */
  public static String setProperForceLevel(String tag)
  {
    String[] tags = { "notForced", "fire", "safety", "service", "supervisor", "monitor", "minimumOff", "control", "bep" };
    String[] names = { "", "Fire", "Safety", "Service", "Supervisor", "Monitor", "Minimum Off", "Control", "BEP" };
    // Starts at 1, so "notForced" and any unknown tag give empty text. Tags match ignoring case:
    // "safety" gives "2 Safety".
    for (int i = 1; i < tags.length; i++)
      if (tags[i].equalsIgnoreCase(tag)) return i + " " + names[i];
    return "";
  }
}
