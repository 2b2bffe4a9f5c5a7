package com.tridium.tls.messages;

/**
 * The console's serial-interface framing and function codes. A request is SOH, the function code
 * and a two-digit tank or sensor number ("00": the console). A reply is SOH, the echoed request,
 * its fields (comma separated, in the order of the report's field enum) and the check: a TLS-350
 * reply ends with "&&" and four hex digits that make the 16-bit sum of every character from SOH
 * through the checksum zero; a TLS-250 reply ends with two hex digits, the XOR of every character
 * before them. ETX closes a reply. Data "9999" answers a request the console cannot serve. Dates
 * are YYMMDDHHmm.
 */
public interface TlsMessageConst
{
  char SOH = 0x01;
  char ETX = 0x03;
  /**
   * The receiver looks for the last occurrence. Its presence alone selects the 16-bit sum check
   * over the LRC.
   */
  String CHECKSUM_MARK = "&&";
  /**
   * Compared with the whole data, so "9999" inside longer data is not an error.
   */
  String ERROR_DATA = "9999";

  /**
   * Function codes are four characters. With the two-digit number, the echoed command is six, and
   * the receiver takes it from characters 1-7.
   */
  String TLS250_INVENTORY_REPORT = "i200";
  String TLS350_IN_TANK_INVENTORY = "i201";
  String TLS350_IN_TANK_STATUS = "i205";
  String TLS350_BIR_ADJUSTED_DELIVERY = "i20C";
  String TLS350_DELIVERY_VARIANCE = "i20D";
  String TLS350_FUEL_MANAGEMENT = "i20E";
  String TLS350_INV_RECONCILE_ROW = "i20F";
  String TLS350_PRIORITY_ALARM_HISTORY = "i111";
  String TLS350_LIQ_SENSOR_STATUS = "i301";
  String TLS350_LIQ_SENSOR_ALARM_HISTORY = "i302";
  String TLS350_LIQ_SENSOR_DIAGNOSTIC = "i30A";
}
