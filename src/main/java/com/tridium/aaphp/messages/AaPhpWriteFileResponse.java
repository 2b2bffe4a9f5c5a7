package com.tridium.aaphp.messages;

/**
 *
 *  The AaPhpWriteFileResponse class is a simple ack message.
 *
 */
public class AaPhpWriteFileResponse extends AaPhpSimpleAckResponse
{
  /**
   * A simple ack; its unit number must match the request's.
   */
  public AaPhpWriteFileResponse(int unitNumberAddress, AaPhpInputStream aaphpDataIn)
  {
    super(unitNumberAddress, aaphpDataIn);
  }
}
