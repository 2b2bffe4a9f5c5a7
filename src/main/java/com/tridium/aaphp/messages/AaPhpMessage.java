package com.tridium.aaphp.messages;

import com.tridium.basicdriver.message.Message;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.baja.nre.util.ByteArrayUtil;

/**
 * Base of every request; each one carries the address of the panel it is sent to.
 */
public abstract class AaPhpMessage extends Message
  implements AaPhpMessageConst
{
  final int unitNumberAddress;
  
  /** Creation. */
  public AaPhpMessage(int unitNumberAddress) { this.unitNumberAddress = unitNumberAddress; }

  /** The unit number address is what defines the address of the panel on the AAPHP network. */
  public int getUnitNumberAddress() { return unitNumberAddress; }
  
  /** Hex dump of the bytes this message writes. */
  public String toDebugString()
  {
    StringWriter s = new StringWriter();
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    // The request is written into a scratch buffer, so the dump shows exactly the bytes that would
    // be sent.
    write(bos);
    ByteArrayUtil.hexDump(new PrintWriter(s), bos.toByteArray(), 0, bos.toByteArray().length);
    return "\n" + s.toString();
  }
}
