package com.tridium.mbus.messages;

/** A long frame built field by field: A, C (frame count bit not used), CI and the data. */
public class MbusLongFrameMessage extends MbusMessage
{
  public MbusLongFrameMessage() {}

  public void setCFieldNoFcb(int c) { this.c = c; }
  public void setCiField(int ci) { this.ci = ci; }
  public void setBytes(byte[] data) { this.data = data; }

  /**
   * Built on every call, so setters called later change what is sent.
   */
  public byte[] getBytes() { return longFrame(c, ci, data); }

  /**
   * Defaults: SND_UD and CI 0x51, a data send.
   */
  private int c = 0x53, ci = 0x51;
  private byte[] data = new byte[0];
}
