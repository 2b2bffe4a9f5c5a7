package com.tridium.mbus.messages;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;

/**
 * SND_NKE (C 0x40): resets a meter's link layer (and, to 253, deselects it); the meter acknowledges
 * with 0xE5. It goes to its device as every device message does (its primary address, or 253 for
 * the selected meter); the address given is the one used without a device.
 */
public class MbusSndNkeMessage extends MbusMessage
{
  public MbusSndNkeMessage(BMbusDevice device, BAbstractMbusNetwork network, int address)
  {
    super(device, network);
    // The given address applies only when there is no device; with a device it is ignored here.
    if (device == null) aField = address;
  }

  public byte[] getBytes() { return shortFrame(0x40); }
}
