package com.tridium.aaphp.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.OutputStream;

import javax.baja.sys.BajaRuntimeException;

/**
 *
 *  The AaPhpSimpleAckResponse class is the base class for all
 *  AAPHP simple-ack response messages.
 *
 */
public class AaPhpSimpleAckResponse extends AaPhpResponse
{
  /**
   * Subclasses rely on this constructor both to parse the header and to check that the reply came
   * from the addressed unit.
   */
  public AaPhpSimpleAckResponse(int unitNumberAddress, AaPhpInputStream aaphpDataIn)
  {
    super(aaphpDataIn);
    
    if (isError())
    {
    }

    // An error reply carries no unit number, so the check is made only on success.
    if (!isError())
    {
      // the unit number address should match that of the request
      int rspUnitNo = aaphpDataIn.read();
      // A reply from a different unit is rejected with a runtime exception rather than returned.
      if (rspUnitNo != unitNumberAddress)
        throw new BajaRuntimeException("Unit number address in simple ack response (" 
            + rspUnitNo + ") does not match that in say hello request (" + unitNumberAddress + ").");
    }
  }

  public void write(OutputStream out)
  {
    throw new IllegalStateException("Response messages should be sent out the comm port.");
  }

  public Message toResponse(ReceivedMessage resp)
  {
    throw new IllegalStateException("There are no responses to a response message.");
  }
}
