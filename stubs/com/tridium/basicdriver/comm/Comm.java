// Stand-in for the framework's basic driver comm: one transaction at a time on an open line; a
// request is written, then the receiver's next frame becomes its response, with a timeout and
// retries (com.tridium.basicdriver.comm).
package com.tridium.basicdriver.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.tridium.basicdriver.BBasicNetwork;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import javax.baja.sys.BRelTime;

public abstract class Comm
{
  protected Comm(BBasicNetwork network, CommReceiver receiver)
  {
    this.network = network;
    this.receiver = receiver;
    receiver.setComm(this);
  }

  public BBasicNetwork getNetwork() { return network; }
  public CommReceiver getCommReceiver() { return receiver; }

  /** Opens the line; false when it cannot be opened. */
  public abstract boolean started() throws Exception;
  public void stopped() { open = false; }
  public boolean isOpen() { return open; }
  public void start() throws Exception { started(); }
  public void stop() throws Exception { stopped(); }
  public boolean isCommStarted() { return open; }

  /** Starts the receiver once the streams are set. */
  protected void opened(InputStream in, OutputStream out)
  {
    this.in = in;
    this.out = out;
    open = true;
    Thread t = new Thread(receiver, network.getName() + ":CommReceiver");
    rxThread = t;
    t.setDaemon(true);
    t.start();
  }

  /** The line's input; reads fail once the comm is stopped so the receiver ends. */
  public InputStream getInputStream()
  {
    return new InputStream()
    {
      public int read() throws IOException
      {
        if (!open) throw new IOException("comm closed");
        return in.read();
      }
    };
  }

  public synchronized Message transmit(Message request, BRelTime timeout, int maxRetries)
  {
    if (!open) throw new IllegalStateException("comm not open");
    for (int attempt = 0; attempt <= maxRetries; attempt++)
    {
      synchronized (lock) { pending = request; response = null; }
      receiver.initReceiveState(request);
      try
      {
        request.write(out);
        out.flush();
      }
      catch (IOException e) { throw new IllegalStateException("write failed: " + e, e); }
      long end = System.currentTimeMillis() + timeout.getMillis();
      synchronized (lock)
      {
        while (response == null && System.currentTimeMillis() < end)
          try { lock.wait(Math.max(1, end - System.currentTimeMillis())); } catch (InterruptedException e) { Thread.currentThread().interrupt(); break; }
        pending = null;
        if (response != null) return response;
      }
      network.getLog().trace("timeout " + request + " attempt " + (attempt + 1));
    }
    return null;
  }

  /** A frame from the receiver: the response of the waiting request, if any. */
  void received(ReceivedMessage m)
  {
    synchronized (lock)
    {
      if (pending == null) return;
      response = pending.toResponse(m);
      lock.notifyAll();
    }
  }

  private final BBasicNetwork network;
  private final CommReceiver receiver;
  private final Object lock = new Object();
  private Message pending, response;
  private InputStream in;
  private OutputStream out;
  private volatile boolean open;
  /** The receiver thread of the latest open: one of an earlier open ends. */
  volatile Thread rxThread;
}
