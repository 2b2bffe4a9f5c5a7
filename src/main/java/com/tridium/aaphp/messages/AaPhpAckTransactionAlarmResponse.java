/*
 * Reply to the transaction-alarm acknowledge request, parsed entirely by AaPhpSimpleAckResponse.
 */
package com.tridium.aaphp.messages;

public class AaPhpAckTransactionAlarmResponse extends AaPhpSimpleAckResponse
{  
  public AaPhpAckTransactionAlarmResponse(int unitNumberAddress, AaPhpInputStream aaphpDataIn)
  { super(unitNumberAddress, aaphpDataIn); }
}
