package com.tridium.sms;

/**
 * SmsException is thrown when a message can not be sent, or the transport
 * can not be reached.
 */
public class SmsException extends Exception
{
  /**
   * Checked, so every caller of a send must handle failure.
   */
  public SmsException(String msg) { super(msg); }
}
