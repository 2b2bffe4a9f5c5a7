package com.tridium.sms.serial.command;

/**
 * SmsDeleteMessageCommand deletes a stored message by its index (AT+CMGD).
 */
public class SmsDeleteMessageCommand extends SmsCommand
{
  public SmsDeleteMessageCommand(ICommsImplementer impl, int id) { super(impl); this.id = id; }

  /**
   * The id is the modem storage index; for example, 3 sends "AT+CMGD=3".
   */
  protected boolean process() throws Exception { return ok("AT+CMGD=" + id + "\r", OK); }

  private final int id;
}
