package com.tridium.tls.messages;

import com.tridium.basicdriver.message.ReceivedMessage;

/**
 * A reply frame whose check passed: the echoed request and its data.
 */
public class TlsReceivedMessage extends ReceivedMessage implements TlsMessageConst
{
  public TlsReceivedMessage(String command, String data)
  {
    this.command = command;
    this.data = data;
  }

  /** The echoed request: function code and number. */
  public String getCommand() { return command; }

  /**
   * The text between the echoed command and the check, without SOH, ETX or check digits.
   */
  public String getData() { return data; }

  /** True when the console could not serve the request. */
  public boolean isError() { return data.equals(ERROR_DATA); }

  /**
   * A limit of -1 keeps trailing empty fields so ordinals stay aligned: "a,," gives three fields.
   * Empty data gives one empty field.
   */
  public String[] getFields() { return data.split(",", -1); }

  public String toString() { return command + ":" + data; }

  private final String command;
  private final String data;
}
