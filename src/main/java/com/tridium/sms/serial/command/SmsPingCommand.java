package com.tridium.sms.serial.command;

/**
 * SmsPingCommand checks that the modem answers: AT, OK.
 */
public class SmsPingCommand extends SmsCommand
{
  public SmsPingCommand(ICommsImplementer impl) { super(impl); }

  /**
   * Only checks that the modem responds; it changes no modem settings.
   */
  protected boolean process() throws Exception { return ok("AT\r", OK); }
}
