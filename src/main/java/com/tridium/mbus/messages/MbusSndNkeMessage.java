package com.tridium.mbus.messages;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;

/** SND_NKE (C 0x40): resets a meter's link layer; the meter acknowledges with 0xE5. */
public class MbusSndNkeMessage extends MbusMessage
{
  /** To the given address (253 resets the selected meter, 255 all meters without a reply). */
  public MbusSndNkeMessage(BMbusDevice device, BAbstractMbusNetwork network, int address)
  {
    super(device, network);
    aField = address;
  }

  public byte[] getBytes() { return shortFrame(0x40); }
}
