package com.tridium.mbus.messages;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;

/**
 * SND_UD selecting a meter by its secondary address (to 0xFD, CI 0x52): the identification number
 * (BCD, low byte first), manufacturer, version and medium, from the device's secondary address as
 * the decoder writes it (8 digits of identification, then those four bytes in hex).
 */
public class MbusSndUdMessage extends MbusMessage
{
  public MbusSndUdMessage(BMbusDevice device, BAbstractMbusNetwork network)
  {
    super(device, network);
    aField = 253;
    // The device and its secondary address must not be null, since both are read here.
    select = selection(device.getSecondaryAddress());
  }

  /** The 8 selection bytes of a secondary address (missing or 'F' digits are wildcards). */
  public static byte[] selection(String secondaryAddress)
  {
    // Padding with 'F' turns missing digits into wildcards, e.g. "12345678" becomes
    // "12345678FFFFFFFF". Only the first 16 characters are read, and a non-hex character throws
    // NumberFormatException.
    StringBuilder s = new StringBuilder(secondaryAddress.trim().toUpperCase());
    while (s.length() < 16) s.append('F');
    byte[] b = new byte[8];
    // The identification is reversed to low byte first: "12345678" gives 78 56 34 12.
    for (int i = 0; i < 4; i++) b[3 - i] = (byte)Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    // Manufacturer, version and medium keep their order; padded digits make them 0xFF.
    for (int i = 4; i < 8; i++) b[i] = (byte)Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    return b;
  }

  public byte[] getBytes() { return longFrame(0x53, 0x52, select); }

  private final byte[] select;
}
