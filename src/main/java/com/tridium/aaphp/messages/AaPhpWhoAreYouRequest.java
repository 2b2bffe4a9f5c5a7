/*
 * Builds the broadcast who-are-you query, which carries no unit address. The first byte of any
 * reply is read as the answering unit's number character.
 */
package com.tridium.aaphp.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.sys.BajaRuntimeException;

public class AaPhpWhoAreYouRequest extends Message implements AaPhpMessageConst
{
  public AaPhpWhoAreYouRequest()
  {
  }

  public void write(OutputStream out)
  {
    AaPhpOutputStream aaphpOut = new AaPhpOutputStream();
    
    // Only ';' and '?' are sent; unlike the addressed requests, this frame has no command code,
    // CRC or trailing carriage return.
    aaphpOut.write(';');
    aaphpOut.write('?');
    
    try
    {
      out.write(aaphpOut.toByteArray());
    }
    catch (IOException ioe)
    {
      throw new BajaRuntimeException(ioe);
    }
  }

  public Message toResponse(ReceivedMessage resp)
  {
    return new AaPhpWhoAreYouResponse(
      new AaPhpInputStream(((AaPhpReceivedMessage) resp).getBytes(), false));
  }
  
  /**
   * Produces a hex dump of the exact outgoing bytes by running write into an in-memory buffer, so
   * the log shows what goes on the wire.
   */
  public String toDebugString()
  {
    StringWriter s = new StringWriter();
    
    // create an empty byte stream
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    // write to get the bytes
    write(bos);
    // debug dump the byte array
    ByteArrayUtil.hexDump(new PrintWriter(s), bos.toByteArray(), 0, bos.toByteArray().length);

    return "\n" + s.toString();
  }
}
