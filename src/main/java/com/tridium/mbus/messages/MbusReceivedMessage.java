package com.tridium.mbus.messages;

import com.tridium.basicdriver.message.ReceivedMessage;

import javax.baja.nre.util.ByteArrayUtil;

/** A frame read from the line: a single 0xE5, a short or long frame, or a collision marker. */
public class MbusReceivedMessage extends ReceivedMessage
{
  /**
   * A null frame is kept as an empty one, so getBytes and getLength never have null to deal with.
   */
  public MbusReceivedMessage(byte[] bytes) { this.bytes = bytes == null ? new byte[0] : bytes; }

  public byte[] getBytes() { return bytes; }
  public int getLength() { return bytes.length; }
  public boolean getSuccessfulResponse() { return successful; }
  public void setSuccessfulResponse(boolean successful) { this.successful = successful; }
  public boolean getCollisionDetected() { return collision; }
  public void setCollisionFlag(boolean collision) { this.collision = collision; }
  /**
   * Flags are appended only when they say something, so a good frame without a collision prints as
   * bare hex.
   */
  public String toDebugString() { return ByteArrayUtil.toHexString(bytes) + (successful ? "" : " (unsuccessful)") + (collision ? " (collision)" : ""); }

  private final byte[] bytes;
  private boolean successful, collision;
}
