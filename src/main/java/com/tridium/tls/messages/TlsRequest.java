package com.tridium.tls.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A request to the console: its function code and the tank or sensor number it asks about. Only
 * the reply that echoes it becomes its response.
 */
public abstract class TlsRequest extends Message implements TlsMessageConst
{
  protected TlsRequest(String function, int number)
  {
    this.function = function;
    this.number = number;
  }

  /**
   * Only numbers 0-99 give the six-character command that the receiver compares. Example: "i201"
   * with 3 gives "i20103".
   */
  public int getNumber() { return number; }

  /** The function code and the two-digit number. */
  public String getCommand() { return function + (number < 10 ? "0" : "") + number; }

  @Override
  public void write(OutputStream out)
  {
    // Only SOH and the command are sent; no ETX or check follows.
    try { out.write((SOH + getCommand()).getBytes(StandardCharsets.US_ASCII)); }
    catch (IOException e) { throw new IllegalStateException("write failed: " + e, e); }
  }

  @Override
  public Message toResponse(ReceivedMessage resp)
  {
    TlsReceivedMessage r = (TlsReceivedMessage)resp;
    // A reply echoing some other request gives null and is not taken as this request's response.
    return r.getCommand().equals(getCommand()) ? makeResponse(r) : null;
  }

  protected abstract Message makeResponse(TlsReceivedMessage r);

  @Override
  public String toString() { return getClass().getSimpleName() + " " + getCommand(); }

  private final String function;
  private final int number;
}
