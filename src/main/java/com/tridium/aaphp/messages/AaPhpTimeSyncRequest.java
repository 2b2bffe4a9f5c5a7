/*
 * Sends a time-sync command carrying a BAbsTime to one unit. The reply is parsed as a simple
 * acknowledgement whose unit number must equal this request's address, or a BajaRuntimeException
 * is thrown.
 */
package com.tridium.aaphp.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;
import java.io.OutputStream;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BajaRuntimeException;

public class AaPhpTimeSyncRequest extends AaPhpMessage
{
  private BAbsTime timeValue;
  
  public AaPhpTimeSyncRequest(int unitNumberAddress, BAbsTime newTime)
  {
    super(unitNumberAddress);
    this.timeValue = newTime;
  }
  
  protected String getCommandCode()
  {
    return "0C";
  }  
  
  public void write(OutputStream out)
  {
    AaPhpOutputStream aaphpOutStream = new AaPhpOutputStream();

    // The frame is ';', the unit number, command "0C", the encoded time and date, the CRC, then a
    // carriage return.
    aaphpOutStream.write(';');
    aaphpOutStream.write(getUnitNumberAddress());
    aaphpOutStream.writeCmdCode(getCommandCode());
    aaphpOutStream.writeTimeDate(this.timeValue);
    aaphpOutStream.writeCrc();
    aaphpOutStream.write('\r');

    try
    {
      out.write(aaphpOutStream.toByteArray());
    }
    catch (IOException ioe)
    {
      // Comm-port IO failures come out as an unchecked BajaRuntimeException because this write
      // declares no checked exceptions.
      throw new BajaRuntimeException(ioe);
    }
  }

  public Message toResponse(ReceivedMessage resp)
  {
    return new AaPhpSimpleAckResponse(getUnitNumberAddress(), 
        new AaPhpInputStream(((AaPhpReceivedMessage) resp).getBytes()));
  }
}
