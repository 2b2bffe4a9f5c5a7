/*
 * Builds the request that opens the controller's virtual terminal, framed like the close request
 * but with command code "16" and no payload. toResponse wraps the received bytes in a CRC-checked
 * AaPhpInputStream and parses them as a plain AaPhpSimpleAckResponse.
 */
package com.tridium.aaphp.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;
import java.io.OutputStream;

import javax.baja.sys.BajaRuntimeException;

public class AaPhpOpenVirtualTerminalRequest extends AaPhpMessage
{
  protected String getCommandCode() { return "16"; }
  
  /**
   * Request to open the virtual terminal.
   *
   * @param unitNumberAddress - The controller's unit number address.
   */
  public AaPhpOpenVirtualTerminalRequest(int unitNumberAddress)
  { 
    super(unitNumberAddress);
  }
  
  /** Write the bytes of the request. */
  public void write(OutputStream out) 
  { 
    AaPhpOutputStream aaphpOutStream = new AaPhpOutputStream();
    aaphpOutStream.write(59);
    aaphpOutStream.write(getUnitNumberAddress()); 
    aaphpOutStream.writeCmdCode(getCommandCode());
    // The CRC is written only after the header and command code, just before the trailing byte.
    aaphpOutStream.writeCrc();   
    aaphpOutStream.write(13);  
    // IOException from the target stream is rethrown unchecked as BajaRuntimeException.
    try  
    {  
      out.write(aaphpOutStream.toByteArray());  
    } 
    catch(IOException ioe)  
    { 
      throw new BajaRuntimeException(ioe); 
    } 
  }
  
  /** Create response to this request. */
  public Message toResponse(ReceivedMessage resp) 
  { 
    return new AaPhpSimpleAckResponse(getUnitNumberAddress(), 
      new AaPhpInputStream(((AaPhpReceivedMessage)resp).getBytes())); 
  }
  
}
