/*
 * Sends a line of terminal text to a unit under command "0E". The reply is parsed as an
 * AaPhpVirtualTerminalResponse, which decodes escaped characters, drops bell characters and
 * normalizes line endings into readable text.
 */
package com.tridium.aaphp.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;
import java.io.OutputStream;

import javax.baja.sys.BajaRuntimeException;

public class AaPhpVirtualTerminalRequest extends AaPhpMessage
{
  final String terminalData;

  public AaPhpVirtualTerminalRequest(int unitNumberAddress, String terminalData)
  {
    super(unitNumberAddress);
    this.terminalData = terminalData;
  }

  protected String getCommandCode()
  {
    return "0E";
  }

  public void write(OutputStream out)
  {
    AaPhpOutputStream aaphpOutStream = new AaPhpOutputStream();

    aaphpOutStream.write(';');
    aaphpOutStream.write(getUnitNumberAddress());
    aaphpOutStream.writeCmdCode(getCommandCode());
    // The terminal text sits between the command code and the CRC, and AaPhpOutputStream decides
    // how it is encoded.
    aaphpOutStream.writeVirtualTerminal(this.terminalData);
    aaphpOutStream.writeCrc();
    aaphpOutStream.write('\r');

    try
    {
      out.write(aaphpOutStream.toByteArray());
    }
    catch (IOException ioe)
    {
      throw new BajaRuntimeException(ioe);
    }
  }

  public Message toResponse(ReceivedMessage resp)
  {
    return new AaPhpVirtualTerminalResponse(
      new AaPhpInputStream(((AaPhpReceivedMessage) resp).getBytes()));
  }
}
