package com.tridium.mbus.utils;

/**
 * The M-Bus frame checksum (EN 13757-2): the arithmetic sum, modulo 256, of the bytes from the C
 * field to the end of the user data, i.e. of a long frame (0x68 L L 0x68 C A CI data CS 0x16) from
 * index 4 up to the checksum, of a short frame (0x10 C A CS 0x16) C and A.
 */
public final class MbusCrcGenerator
{
  private MbusCrcGenerator() {}

  /** The checksum of the frame, as a signed byte value (as a frame's byte reads in Java). */
  public static int mBus(byte[] frame)
  {
    // Any frame not starting with 0x68 is summed as a short frame, from C at index 1.
    int from = (frame[0] & 0xFF) == 0x68 ? 4 : 1;
    int sum = 0;
    // The last two bytes, checksum and 0x16 stop, are left out. Summing signed bytes gives the
    // same result modulo 256.
    for (int i = from; i < frame.length - 2; i++) sum += frame[i];
    return (byte)sum;
  }
}
