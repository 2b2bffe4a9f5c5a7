package com.tridium.sms.serial.command;

import com.tridium.sms.BSmsMessage;
import com.tridium.sms.util.ParseReadMsgs;

/**
 * SmsReadMessagesCommand lists the modem's stored messages (AT+CMGL="ALL")
 * and parses the listing.
 */
public class SmsReadMessagesCommand extends SmsCommand
{
  public SmsReadMessagesCommand(ICommsImplementer impl) { super(impl); }

  protected boolean process() throws Exception
  {
    // Waits for the CR LF before OK, so an "OK" inside message text is less likely to end the read
    // early.
    if (!ok("AT+CMGL=\"ALL\"\r", "\r\n" + OK)) return false;
    messages = ParseReadMsgs.parse(response);
    return true;
  }

  public BSmsMessage[] getMessages() { return messages; }

  /**
   * Empty, never null, before a successful read.
   */
  private BSmsMessage[] messages = new BSmsMessage[0];
}
