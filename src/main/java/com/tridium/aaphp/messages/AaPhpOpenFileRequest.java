package com.tridium.aaphp.messages;

import com.tridium.aaphp.util.AaPhpOrdParser;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;
import java.io.OutputStream;

import javax.baja.sys.BajaRuntimeException;

public class AaPhpOpenFileRequest extends AaPhpMessage
{
  final AaPhpOrdParser aaphpOrdParser; // for storing the file ord info
  final String aaphpOrd;
  final int minSize;
  
  /** 
   * Request to open a controller file (command code "10").
   *
   * @param unitNumberAddress - The controller's unit number address.
   * @param aaphpFileOrd - The file ord used to build this request.
   * @param minSize - The minimum size of the file.
   */ 
  public AaPhpOpenFileRequest(int unitNumberAddress, String aaphpFileOrd, int minSize)
  { 
    super(unitNumberAddress);
    this.aaphpOrd = aaphpFileOrd;
    // The ord is parsed once here; write() picks the drive or path form from it.
    this.aaphpOrdParser = new AaPhpOrdParser(aaphpFileOrd);
    this.minSize = minSize; 
  }
  
  /**
   * Writes either the drive form or the quoted path form, depending on the given ord.
   */
  public void write(OutputStream out) 
  { 
    AaPhpOutputStream aaphpOutStream = new AaPhpOutputStream();
    aaphpOutStream.write(59);
    aaphpOutStream.write(getUnitNumberAddress()); 
    aaphpOutStream.writeCmdCode("10");
    if (aaphpOrdParser.isFileDrive()) 
    {
      aaphpOutStream.write(aaphpOrdParser.getDrive());
      aaphpOutStream.writeFName(aaphpOrdParser.getFName());
      aaphpOutStream.writeExt(aaphpOrdParser.getExt());
    }
    else if (aaphpOrdParser.isFilePath()) 
    {
      // Byte 39 is a single quote around the path.
      aaphpOutStream.write(39);
      aaphpOutStream.writeFilePath(aaphpOrdParser.getFilePath());
      aaphpOutStream.write(39);
    }
    else 
    {
      // An ord that is neither a drive nor a path form cannot be sent.
      throw new BajaRuntimeException("Unrecognized aaphp ord:"+aaphpOrd);
    }
    aaphpOutStream.writeFileNum(aaphpOrdParser.getFileNum());   
    // The size field is 16 bits, low byte first; the job passes its record count here.
    aaphpOutStream.writeRawDataHex16(minSize);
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
    return new AaPhpOpenFileResponse(getUnitNumberAddress(), 
      new AaPhpInputStream(((AaPhpReceivedMessage)resp).getBytes())); 
  }
  
}
