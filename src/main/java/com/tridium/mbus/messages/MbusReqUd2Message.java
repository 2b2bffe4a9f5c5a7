package com.tridium.mbus.messages;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;

/** REQ_UD2 (C 0x5B/0x7B): asks a meter for its class 2 data; it answers with an RSP_UD long frame. */
public class MbusReqUd2Message extends MbusMessage
{
  public MbusReqUd2Message(BMbusDevice device, BAbstractMbusNetwork network)
  {
    super(device, network);
    // Chosen once here, so repeated getBytes calls on one message send one C field.
    c = withFcb(0x4B, device, network);
  }

  public byte[] getBytes() { return shortFrame(c); }

  private final int c;
}
