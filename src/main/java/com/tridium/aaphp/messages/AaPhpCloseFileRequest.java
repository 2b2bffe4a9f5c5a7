package com.tridium.aaphp.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;
import java.io.OutputStream;

import javax.baja.sys.BajaRuntimeException;

public class AaPhpCloseFileRequest extends AaPhpMessage
{
  final int fileNum;
  
  /** 
   * Request to close a controller file (command code "11").
   *
   * @param unitNumberAddress - The controller's unit number address.
   * @param fileNum  - The controller file number, written as one character.
   */
  public AaPhpCloseFileRequest(int unitNumberAddress, char fileNum)
  { 
    super(unitNumberAddress); 
    this.fileNum = fileNum; 
  }
  
  /** Write the bytes of the request. */
  public void write(OutputStream out) 
  { 
    AaPhpOutputStream aaphpOutStream = new AaPhpOutputStream();
    aaphpOutStream.write(59);
    aaphpOutStream.write(getUnitNumberAddress()); 
    aaphpOutStream.writeCmdCode("11");
    // Only the low byte of the char is written, so file numbers must fit in one byte.
    aaphpOutStream.write(fileNum);    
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
    // The reply is checked for CRC when the input stream is built; a bad CRC throws before a
    // response exists.
    return new AaPhpCloseFileResponse(getUnitNumberAddress(), 
      new AaPhpInputStream(((AaPhpReceivedMessage)resp).getBytes())); 
  }
  
}
