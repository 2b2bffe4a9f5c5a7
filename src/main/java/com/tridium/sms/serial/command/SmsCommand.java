package com.tridium.sms.serial.command;

import java.io.IOException;

import javax.baja.sys.BRelTime;

/**
 * SmsCommand is one AT command exchange with the modem: the command is
 * written through the transport, which waits for the expected answer.
 */
public abstract class SmsCommand
{
  /**
   * The transport side a command is written through.
   */
  public interface ICommsImplementer
  {
    /** Write the string and wait (the transport's response timeout) for the expected answer. */
    String write(String outStr, String inStr) throws IOException;
    /** Write the string and wait up to timeout for the expected answer. */
    String write(String outStr, String inStr, BRelTime timeout) throws IOException;
    /** Is the line open. */
    boolean isCommsActive();
  }

  protected SmsCommand(ICommsImplementer impl) { this.impl = impl; }

  /**
   * Run the command: true when the modem answered as expected.
   */
  public boolean run()
  {
    // Fails without writing when the line is closed, and error says why.
    if (!impl.isCommsActive()) { error = "comms not active"; return false; }
    try
    {
      return process();
    }
    catch (Exception e)
    {
      // Any exception, including a response timeout, becomes false, with its message kept for
      // toString.
      error = e.getMessage();
      return false;
    }
  }

  /** Does the exchange; the answers are kept in response. */
  protected abstract boolean process() throws Exception;

  /** Writes the command and keeps the answer; true when it holds OK. */
  protected boolean ok(String cmd, String expected) throws IOException
  {
    response = impl.write(cmd, expected);
    // Matches the expected text anywhere in the reply, not only at the end.
    return response.contains(expected);
  }

  public String toString()
  {
    String s = getClass().getSimpleName();
    if (error != null) return s + " error: " + error;
    // An error takes precedence over the response; the response is trimmed of its line ends.
    return response == null ? s : s + " response: " + response.trim();
  }

  /**
   * Modem replies end lines with CR LF.
   */
  protected static final String OK = "OK\r\n";

  protected final ICommsImplementer impl;
  protected String response;
  protected String error;
}
