/*
 * Maps a baud rate written as a plain decimal string, such as "2400", to the matching baud rate
 * enum.
 */
package com.tridium.mbus.utils;

import com.tridium.mbus.enums.BMbusBaudRate;

public final class MbusBaudRateDecoder
{

  public static BMbusBaudRate getBaudRate(String str)
  {
    // Matching is exact, so any unlisted text such as "9600 " or "115200" falls through to
    // baud300, and a null string throws NullPointerException.
    if (str.equals("600"))
      return BMbusBaudRate.baud600;
    else if (str.equals("1200"))
      return BMbusBaudRate.baud1200;
    else if (str.equals("2400"))
      return BMbusBaudRate.baud2400;
    else if (str.equals("4800"))
      return BMbusBaudRate.baud4800;
    else if (str.equals("9600"))
      return BMbusBaudRate.baud9600;
    else if (str.equals("19200"))
      return BMbusBaudRate.baud19200;
    else if (str.equals("38400"))
      return BMbusBaudRate.baud38400;
    else
      return BMbusBaudRate.baud300;
  }
}
