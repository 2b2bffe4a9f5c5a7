package com.tridium.sms.gprs.command;

import com.tridium.sms.gprs.BGprsSmsTransport;
import com.tridium.sms.serial.command.SmsCommand;

/**
 * GprsSmsSendMsgCommand sends a text message: AT+CMGS="number", then the
 * text after the modem's "> " prompt, ended by Ctrl-Z; the modem answers
 * "+CMGS: ref" and OK within the transport's SMS write response timeout.
 */
public class GprsSmsSendMsgCommand extends SmsCommand
{
  public GprsSmsSendMsgCommand(BGprsSmsTransport impl, String phoneNumber, String msg)
  {
    super(impl);
    this.transport = impl;
    this.phoneNumber = phoneNumber;
    this.msg = msg;
  }

  protected boolean process() throws Exception
  {
    // The modem must prompt "> " before the text may be sent.
    if (!ok("AT+CMGS=\"" + phoneNumber + "\"\r", "> ")) return false;
    // Ctrl-Z (0x1A) ends the text. This uses the SMS write timeout, not the default response
    // timeout.
    response = impl.write(msg + (char)0x1A, OK, transport.getSmsWriteResponseTimeout());
    // Success needs both the +CMGS reference and OK.
    return response.contains("+CMGS:") && response.contains(OK);
  }

  private final BGprsSmsTransport transport;
  private final String phoneNumber;
  private final String msg;
}
