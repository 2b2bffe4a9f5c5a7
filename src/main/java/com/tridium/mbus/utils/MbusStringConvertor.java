/*
 * Converts a hex string such as "0AFF" into bytes, two characters per byte.
 */
package com.tridium.mbus.utils;

public final class MbusStringConvertor
{

  /**
   * Converts a string of hex digit pairs into bytes.
   */
  public static byte[] calc(String inputString)
  {
    int stringLength = inputString.length();
    byte[] output = new byte[stringLength / 2];

    int outputIndex = 0;

    String stringHold = "";


    for (int i = 0; i < stringLength; i = i + 2)
    {
      stringHold = inputString.substring(i, i + 2);
      // Non-hex characters throw NumberFormatException and an odd length throws on the last
      // substring; values 128 to 255 become negative bytes, so "FF" gives -1.
      int hold = Integer.parseInt(stringHold, 16);
      if (hold < 128)
        output[outputIndex] = (byte) hold;
      else
        output[outputIndex] = (byte) (hold - 256);

      outputIndex++;
    }


    return output;
  }

}
