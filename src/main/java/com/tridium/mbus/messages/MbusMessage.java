package com.tridium.mbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusBaudRate;

import java.io.IOException;
import java.io.OutputStream;

import javax.baja.nre.util.ByteArrayUtil;

/**
 * A request frame of the M-Bus link layer (EN 13757-2): a short frame (0x10 C A CS 0x16) or a
 * long frame (0x68 L L 0x68 C A CI data CS 0x16), sent at the baud rate of its meter.
 */
public abstract class MbusMessage extends Message
{
  protected MbusMessage() {}

  /** Addressed to the device (0xFD, the selected meter, when it uses secondary addressing), at its baud rate. */
  protected MbusMessage(BMbusDevice device, BAbstractMbusNetwork network)
  {
    if (device != null)
    {
      // Secondary addressing goes to 253 (0xFD), which reaches only the selected meter.
      aField = device.getAddressMode() == BMbusAddressing.primary ? device.getPrimaryAddress() : 253;
      baudRate = device.getBaudRate();
    }
    else if (network != null)
    {
      // Without a device, the network's search address and search rate are used.
      aField = network.getPrimarySearchAddress();
      baudRate = network.getSearchBaudRate();
    }
  }

  /** The frame's bytes, checksum and stop byte included. */
  public abstract byte[] getBytes();

  public void write(OutputStream out)
  {
    // Any IOException is rethrown unchecked, since this write declares none.
    try { out.write(getBytes()); }
    catch (IOException e) { throw new IllegalStateException("write failed: " + e, e); }
  }

  public Message toResponse(ReceivedMessage resp) { return new MbusResponseMessage((MbusReceivedMessage)resp); }

  public BMbusBaudRate getMessageBaudRate() { return baudRate; }
  public void setMessageBaudRate(BMbusBaudRate baudRate) { this.baudRate = baudRate; }
  public boolean getHandleCorruptBuffers() { return true; }
  /**
   * Builds the whole frame just to count it.
   */
  public int getWriteBytesLength() { return getBytes().length; }
  public boolean getResponseExpected() { return responseExpected; }
  public void setResponseExpected(boolean responseExpected) { this.responseExpected = responseExpected; }
  public void setAField(int aField) { this.aField = aField; }

  public String toDebugString() { return getClass().getSimpleName() + " " + ByteArrayUtil.toHexString(getBytes()); }

  /** A short frame with the C field. */
  protected byte[] shortFrame(int c)
  {
    // The checksum is C + A with only the low 8 bits kept: C 0x5B, A 1 gives 0x5C.
    return new byte[] { 0x10, (byte)c, (byte)aField, (byte)(c + aField), 0x16 };
  }

  /** A long frame with the C and CI fields and the data. */
  protected byte[] longFrame(int c, int ci, byte[] data)
  {
    // 9 bytes around the data: 4 start, C, A, CI, checksum, stop. L counts C, A, CI and the data:
    // 10 data bytes give L = 13 and a 19-byte frame.
    byte[] f = new byte[data.length + 9];
    f[0] = 0x68; f[1] = f[2] = (byte)(data.length + 3); f[3] = 0x68;
    f[4] = (byte)c; f[5] = (byte)aField; f[6] = (byte)ci;
    System.arraycopy(data, 0, f, 7, data.length);
    int sum = 0;
    // Sums C through the last data byte. Java bytes are signed, but the low 8 bits of the sum are
    // the same, so the cast gives the mod-256 checksum.
    for (int i = 4; i < f.length - 2; i++) sum += f[i];
    f[f.length - 2] = (byte)sum;
    f[f.length - 1] = 0x16;
    return f;
  }

  /** The C field of a request that takes the frame count bit (FCV set) from its device or the network's search state, which then toggles. */
  protected int withFcb(int c, BMbusDevice device, BAbstractMbusNetwork network)
  {
    // 0x10 sets FCV and 0x20 carries FCB. The stored state flips on each call, so the next request
    // carries the other FCB.
    if (device != null && device.getFcBitInUse())
    {
      boolean fcb = device.getFcBitState();
      device.setFcBitState(!fcb);
      return c | 0x10 | (fcb ? 0x20 : 0);
    }
    // The search state is used only when no device is given.
    if (device == null && network != null && network.getSearchFcBitInUse())
    {
      boolean fcb = network.getSearchFcBitState();
      network.setSearchFcBitState(!fcb);
      return c | 0x10 | (fcb ? 0x20 : 0);
    }
    return c;
  }

  /**
   * 254 (0xFE) until a device, the network or setAField sets it.
   */
  protected int aField = 254;
  private BMbusBaudRate baudRate = BMbusBaudRate.baud2400;
  private boolean responseExpected = true;
}
