// Stand-in for the framework's basic driver transmitter: writes a request to the line (its own
// output stream when one is set, else the comm's) (com.tridium.basicdriver.comm).
package com.tridium.basicdriver.comm;

import java.io.IOException;
import java.io.OutputStream;

import com.tridium.basicdriver.message.Message;

public class CommTransmitter
{
  public Comm getComm() { return comm; }
  void setComm(Comm comm) { this.comm = comm; }
  public void setOutputStream(OutputStream out) { this.out = out; }

  public void writeMessage(Message message)
  {
    OutputStream o = out != null ? out : comm.getOutputStream();
    try
    {
      message.write(o);
      o.flush();
    }
    catch (IOException e) { throw new IllegalStateException("write failed: " + e, e); }
  }

  private Comm comm;
  private volatile OutputStream out;
}
