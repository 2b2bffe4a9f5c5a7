package com.tridium.aaphp.messages;

/**
 *
 *  AaPhpWriteAttributeResponse is the response class for the request message
 *  of aaphp attribute. 
 *
 */
public class AaPhpWriteAttributeResponse extends AaPhpSimpleAckResponse
{
  /**
   * Its constructor is package-private, so only this package creates it.
   */
  AaPhpWriteAttributeResponse(int unitNumberAddress, AaPhpInputStream inStream)
  {
    super(unitNumberAddress, inStream);
  }
}
