/*
 * Reply to a close-file request, with all parsing inherited from AaPhpSimpleAckResponse.
 */
package com.tridium.aaphp.messages;

public class AaPhpCloseFileResponse extends AaPhpSimpleAckResponse
{  
  public AaPhpCloseFileResponse(int unitNumberAddress, AaPhpInputStream aaphpDataIn)
  { super(unitNumberAddress, aaphpDataIn); }
}
