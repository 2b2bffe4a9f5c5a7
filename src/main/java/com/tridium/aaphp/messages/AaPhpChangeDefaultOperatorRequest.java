package com.tridium.aaphp.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;
import java.io.OutputStream;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BajaRuntimeException;

public class AaPhpChangeDefaultOperatorRequest extends AaPhpMessage
{
  protected String getCommandCode() { return "14"; }
  
  final String username;
  final String password;
  
  /**
   * Request to change the default operator.
   *
   * @param unitNumberAddress - The controller's unit number address.
   * @param username - The operator id, cut or padded to 12 characters.
   * @param password - The operator password, cut or padded to 6 characters.
   */ 
  public AaPhpChangeDefaultOperatorRequest(int unitNumberAddress, String username, String password)
  {
    // Both fields have a fixed width, so the frame length never depends on the input; a null
    // username or password throws here.
    super(unitNumberAddress);
    if (username.length()>12)
      this.username = username.substring(0, 12);
    else 
      this.username = TextUtil.padRight(username, 12);
    if (password.length()>6)
      this.password = password.substring(0, 6);
    else
      this.password = TextUtil.padRight(password, 6);
  }
  
  /** Write the bytes of the request. */
  public void write(OutputStream out) 
  { 
    AaPhpOutputStream aaphpOutStream = new AaPhpOutputStream();
    aaphpOutStream.write(59);
    aaphpOutStream.write(getUnitNumberAddress()); 
    aaphpOutStream.writeCmdCode(getCommandCode());
    // The username goes first, then the password; the panel reads them by position.
    aaphpOutStream.writeChannel(username);
    aaphpOutStream.writeChannel(password);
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
    // The panel only acks this command, so no request-specific response type is used.
    return new AaPhpSimpleAckResponse(getUnitNumberAddress(), 
      new AaPhpInputStream(((AaPhpReceivedMessage)resp).getBytes())); 
  }
  
}
