package com.tridium.aaphp.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;
import java.io.OutputStream;

import javax.baja.sys.BajaRuntimeException;

public class AaPhpAckTransactionAlarmReq extends AaPhpMessage
{
  final int transactionId;
  
  /**
   * Request to acknowledge a transaction alarm (command code "05").
   *
   * @param unitNumberAddress - The controller's unit number address.
   * @param transactionId - The transaction to acknowledge.
   */
  public AaPhpAckTransactionAlarmReq(int unitNumberAddress, int transactionId)
  { 
    super(unitNumberAddress); 
    this.transactionId = transactionId; 
  }
  
  /** Write the bytes of the request. */
  public void write(OutputStream out) 
  { 
    // Frame: byte 59, unit address, command code, transaction id as hex, CRC, then byte 13 to end
    // it.
    AaPhpOutputStream aaphpOutStream = new AaPhpOutputStream();
    aaphpOutStream.write(59);
    aaphpOutStream.write(getUnitNumberAddress()); 
    aaphpOutStream.writeCmdCode("05");
    // The id goes out as a 16-bit hex value, low byte first, matching readRawDataHex16.
    aaphpOutStream.writeRawDataHex16(transactionId);
    aaphpOutStream.writeCrc();   
    aaphpOutStream.write(13);  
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
    // The reply is a plain ack, checked for CRC when the input stream is built.
    return new AaPhpAckTransactionAlarmResponse(getUnitNumberAddress(), 
      new AaPhpInputStream(((AaPhpReceivedMessage)resp).getBytes())); 
  }
  
}
