package com.tridium.aaphp.messages;

import java.util.Arrays;

import com.tridium.basicdriver.message.ReceivedMessage;

/**
 * One received frame: the start character and the bytes up to (not including) the carriage
 * return. The receiver reuses one buffer and one message, so getBytes hands out a copy of exactly
 * length bytes.
 */
public class AaPhpReceivedMessage extends ReceivedMessage
{
  public AaPhpReceivedMessage(byte[] bytes, int length)
  {
    // The array is kept, not copied; the receiver may overwrite it later.
    setBytes(bytes);
    setLength(length);
  }

  public void setBytes(byte[] bytes) { this.bytes = bytes; }
  public void setLength(int length) { this.length = length; }

  /**
   * A copy, so a holder of the result is unaffected when the shared buffer is reused.
   */
  public byte[] getBytes() { return Arrays.copyOf(bytes, length); }

  /**
   * ISO-8859-1 maps each byte to one char, so the text has exactly length characters.
   */
  public String toString() { return new String(bytes, 0, length, java.nio.charset.StandardCharsets.ISO_8859_1); }

  private byte[] bytes;
  private int length;
}
