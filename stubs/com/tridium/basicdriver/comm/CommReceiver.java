// Stand-in for the framework's basic driver receiver: a thread that reads frames from the line
// (the subclass's receive) and hands each to the comm for the request waiting on it
// (com.tridium.basicdriver.comm).
package com.tridium.basicdriver.comm;

import java.io.InputStream;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public abstract class CommReceiver implements Runnable
{
  public void initReceiveState(Message request) {}
  protected abstract ReceivedMessage receive() throws Exception;

  public InputStream getInputStream() { return comm.getInputStream(); }
  public Comm getComm() { return comm; }
  void setComm(Comm comm) { this.comm = comm; }

  public void run()
  {
    while (comm.isOpen() && comm.rxThread == Thread.currentThread())
    {
      try
      {
        ReceivedMessage m = receive();
        if (m != null) comm.received(m);
      }
      catch (Exception e)
      {
        if (comm.isOpen()) comm.getNetwork().getLog().trace("receive: " + e);
      }
    }
  }

  private Comm comm;
}
