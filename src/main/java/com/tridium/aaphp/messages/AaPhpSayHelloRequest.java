/*
 * Builds the say-hello frame for one unit and turns the reply into an AaPhpSayHelloResponse. That
 * response compares the unit number the device returns against this request's address.
 */
package com.tridium.aaphp.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;
import java.io.OutputStream;

import javax.baja.sys.BajaRuntimeException;

public class AaPhpSayHelloRequest extends AaPhpMessage
{
  public AaPhpSayHelloRequest(int unitNumberAddress)
  {
    super(unitNumberAddress);
  }

  public void write(OutputStream out)
  {
    AaPhpOutputStream aaphpOutStream = new AaPhpOutputStream();

    // The frame is the start character ';', the unit number, command code "0F", the CRC and a
    // closing carriage return, in that order.
    aaphpOutStream.write(';');
    aaphpOutStream.writeUnitNumber(getUnitNumberAddress());
    aaphpOutStream.writeCmdCode("0F");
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
    return new AaPhpSayHelloResponse(getUnitNumberAddress(), 
        new AaPhpInputStream(((AaPhpReceivedMessage) resp).getBytes(), 
                             false));
  }
}
