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

  public InputStream getInputStream() { return stale() ? null : in != null ? in : comm.getInputStream(); }
  public void setInputStream(InputStream in) { this.in = in; }
  /** Alive from a (re)start on: a receiver thread of an earlier start ends. */
  public void setAlive(boolean alive) { this.alive = alive; if (alive) generation++; }
  public boolean isAlive() { return !stale() && (alive || (comm != null && comm.isOpen())); }
  /** The calling thread is a receiver of an earlier start: it reads no more and ends. */
  private boolean stale() { Integer gen = threadGeneration.get(); return gen != null && gen != generation; }
  public Comm getComm() { return comm; }
  void setComm(Comm comm) { this.comm = comm; }

  public void run()
  {
    threadGeneration.set(generation);
    while (!stale() && ((comm.isOpen() && comm.rxThread == Thread.currentThread()) || alive))
    {
      try
      {
        ReceivedMessage m = receive();
        if (m != null) comm.receive(m);
      }
      catch (Exception e)
      {
        if (isAlive()) comm.getNetwork().getLog().trace("receive: " + e);
      }
    }
  }

  private Comm comm;
  private volatile InputStream in;
  private volatile boolean alive;
  private volatile int generation;
  private final ThreadLocal<Integer> threadGeneration = new ThreadLocal<>();
}
