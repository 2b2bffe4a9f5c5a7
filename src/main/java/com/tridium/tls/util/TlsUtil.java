package com.tridium.tls.util;

/**
 * Texts of the console's alarm codes: alarm/warning categories, sensor categories, alarm types
 * within a category and alarm states. A code without a text reads "Unknown (n)".
 */
public final class TlsUtil
{
  private TlsUtil() {}

  /**
   * These codes are indexes into CATEGORIES and select the alarm table in
   * getAlarmTypeNumberString.
   */
  private static final int SYSTEM_CATEGORY = 1;
  private static final int TANK_CATEGORY = 2;
  private static final int LIQUID_SENSOR_CATEGORY = 3;

  /** The text of an in-tank alarm type (a tank category alarm). */
  public static String getAlarmTypeString(int type)
  {
    return text(TANK_ALARMS, type);
  }

  public static String getAlarmWarningCategoryString(int category)
  {
    return text(CATEGORIES, category);
  }

  public static String getSensorCategoryString(int category)
  {
    return text(SENSOR_CATEGORIES, category);
  }

  /** The text of an alarm type within its alarm/warning category. */
  public static String getAlarmTypeNumberString(int category, int type)
  {
    switch (category)
    {
      case SYSTEM_CATEGORY: return text(SYSTEM_ALARMS, type);
      case TANK_CATEGORY: return text(TANK_ALARMS, type);
      case LIQUID_SENSOR_CATEGORY: return text(LIQUID_SENSOR_ALARMS, type);
      // Categories without a table of their own read "Unknown (type)" for every type.
      default: return text(new String[0], type);
    }
  }

  public static String getAlarmStateString(int state)
  {
    return text(STATES, state);
  }

  private static String text(String[] texts, int code)
  {
    // Negative codes, codes past the end and null entries read "Unknown (n)"; for example state 3
    // gives "Unknown (3)".
    return code >= 0 && code < texts.length && texts[code] != null ? texts[code] : "Unknown (" + code + ")";
  }

  /**
   * The position of each text is its code, so entries must keep their order; a new text goes at
   * the end.
   */
  private static final String[] CATEGORIES = { "None", "System", "Tank", "Liquid Sensor", "Vapor Sensor",
    "Input", "Line Leak", "External Input" };

  private static final String[] SENSOR_CATEGORIES = { "None", "Interstitial", "Piping Sump", "Dispenser Pan",
    "Monitoring Well", "Other" };

  private static final String[] STATES = { "Cleared", "Active", "Acknowledged" };

  private static final String[] SYSTEM_ALARMS = { "None", "Printer Out Of Paper", "Printer Error",
    "EEPROM Configuration Error", "Battery Off", "Too Many Tanks", "Setup Data Warning",
    "Periodic Test Needed Warning" };

  private static final String[] TANK_ALARMS = { "None", "Tank Setup Data Warning", "Tank Leak Alarm",
    "Tank High Water Alarm", "Tank Overfill Alarm", "Tank Low Product Alarm", "Tank Sudden Loss Alarm",
    "Tank High Product Alarm", "Tank Invalid Fuel Level Alarm", "Tank Probe Out Alarm",
    "Tank High Water Warning", "Tank Delivery Needed Warning", "Tank Maximum Product Alarm" };

  /** The liquid sensor alarms, in the order of the sensor states S1-S9. */
  private static final String[] LIQUID_SENSOR_ALARMS = { "None", "Sensor Setup Data Warning",
    "Sensor Fuel Alarm", "Sensor Out Alarm", "Sensor Short Alarm", "Sensor Water Alarm",
    "Sensor Water Out Alarm", "Sensor High Liquid Alarm", "Sensor Low Liquid Alarm",
    "Sensor Liquid Warning" };
}
