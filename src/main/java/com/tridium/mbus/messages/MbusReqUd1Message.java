package com.tridium.mbus.messages;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;

/** REQ_UD1 (C 0x5A/0x7A): asks a meter for its class 1 (alarm) data. */
public class MbusReqUd1Message extends MbusMessage
{
  public MbusReqUd1Message(BMbusDevice device, BAbstractMbusNetwork network)
  {
    super(device, network);
    // Fixed at construction, so every getBytes of this message sends the same C field.
    c = withFcb(0x4A, device, network);
  }

  public byte[] getBytes() { return shortFrame(c); }

  private final int c;
}
