// Stand-in for the framework's basic driver receiver: a thread that reads frames from the line
// (the subclass's receive) and hands each to the comm for the request waiting on it
// (com.tridium.basicdriver.comm).
package com.tridium.basicdriver.comm;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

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
  /** The calling thread is a receiver of an earlier start, or a second one of this start: it reads no more and ends. */
  private boolean stale() { Integer gen = threadGeneration.get(); return gen != null && gen != generation; }
  public Comm getComm() { return comm; }
  void setComm(Comm comm) { this.comm = comm; }

  public void run()
  {
    // A thread that begins to run only after a restart takes that start's generation: of two such threads the first to run reads, the other
    // ends (a comm that never calls setAlive keeps generation 0 for each of its starts).
    int gen = generation;
    threadGeneration.set(gen > 0 && claimed.getAndSet(gen) == gen ? -1 : gen);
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
  private final AtomicInteger claimed = new AtomicInteger(-1);
  private final ThreadLocal<Integer> threadGeneration = new ThreadLocal<>();
}
