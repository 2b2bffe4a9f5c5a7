package com.tridium.sms.serial.command;

/**
 * SmsStartupCheckCommand checks the modem answers and sets it up for text
 * messages: AT, then text mode (AT+CMGF=1).
 */
public class SmsStartupCheckCommand extends SmsCommand
{
  public SmsStartupCheckCommand(ICommsImplementer impl) { super(impl); }

  /**
   * && stops at the first failure, so text mode is set only after AT answers.
   */
  protected boolean process() throws Exception { return ok("AT\r", OK) && ok("AT+CMGF=1\r", OK); }
}
