package com.tridium.aaphp.messages;

/**
 *
 *  The AaPhpSayHelloResponse class is the response to an
 *  AAPHP say-hello request.
 *
 */
public class AaPhpSayHelloResponse extends AaPhpSimpleAckResponse
{
  /**
   * Adds nothing to the simple ack; the unit number check is done by the base class.
   */
  public AaPhpSayHelloResponse(int unitNumberAddress, AaPhpInputStream aaphpDataIn)
  {
    super(unitNumberAddress, aaphpDataIn);
  }
}
