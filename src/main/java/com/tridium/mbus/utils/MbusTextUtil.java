package com.tridium.mbus.utils;

/** Text helpers of the decoder. */
public final class MbusTextUtil
{
  private MbusTextUtil() {}

  /** The value in upper-case hex, padded with zeros to at least the given number of digits. */
  public static String intToHexString(int value, int digits)
  {
    // A negative value gives all 8 digits of its two's complement: -1 gives FFFFFFFF. A longer
    // result is never truncated.
    StringBuilder s = new StringBuilder(Integer.toHexString(value).toUpperCase());
    while (s.length() < digits) s.insert(0, '0');
    return s.toString();
  }
}
