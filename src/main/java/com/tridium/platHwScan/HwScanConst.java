package com.tridium.platHwScan;

/**
 * Tags which are part of the hardware scan lexicon.
 */
public class HwScanConst
{
  /**
   * Port name prefixes; makePortName numbers the COM, LON and LAN ones consecutively.
   */
  public static final String COM = "COM";
  public static final String LAN = "LAN";
  public static final String WIFI = "WiFi";
  public static final String LON = "LON";
  public static final String NDIO = "NDIO";
  public static final String NRIO = "NRIO";
  public static final String PORT = "Port";
  public static final String USB = "USB";
}
