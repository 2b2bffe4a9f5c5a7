// Stand-in for the framework's basic driver message: a request that writes itself to the line and
// turns the frame received for it into its response (com.tridium.basicdriver.message).
package com.tridium.basicdriver.message;

import java.io.OutputStream;

public abstract class Message
{
  public abstract void write(OutputStream out);
  public abstract Message toResponse(ReceivedMessage resp);
  public String toDebugString() { return toString(); }
  public boolean getResponseExpected() { return true; }
  public boolean getSuccessfulResponse() { return true; }
}
