package com.tridium.aaphp.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.OutputStream;

/**
 *
 *  The AaPhpWhoAreYouResponse class received when the aaphp 
 *  driver broadcast the who are you message in opening the comms.
 *
 */
public class AaPhpWhoAreYouResponse extends Message
{
  /**
   * Holds the raw character code of the unit number, not its numeric value.
   */
  int unitNumber;

  public AaPhpWhoAreYouResponse(AaPhpInputStream aaphpIn)
  {
    // We are only interested in the unit-number address.
    this.unitNumber = aaphpIn.read();
  }

  public void write(OutputStream out)
  {
    // do nothing
  }

  public Message toResponse(ReceivedMessage resp)
  {
    // no response
    return null; 
  }

  /*
   * Returns the raw unit number character value.
   */
  public int getUnitNumber()
  {
    return this.unitNumber;
  }
  
  /*
   * Returns the numeric unit number decoded from its 0-9, A-Z character.
   */
  public int getStarUnitNumber()
  {
    // numbers are 0-9 then A-Z so some funny math is required
    if ((this.unitNumber > 47) && (this.unitNumber < 58))
      return this.unitNumber-48;
    else
      return this.unitNumber-55;
  }  
}
