package com.tridium.mbus.messages;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;

/** REQ_SKE (C 0x49): asks a meter for its status; it answers with a short frame. */
public class MbusReqSkeMessage extends MbusMessage
{
  public MbusReqSkeMessage(BMbusDevice device, BAbstractMbusNetwork network) { super(device, network); }

  /**
   * REQ_SKE carries no FCB, so its C field is always 0x49.
   */
  public byte[] getBytes() { return shortFrame(0x49); }
}
