package com.tridium.tls.comm;

import com.tridium.tls.BTlsConsole;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes requests to the console's socket: a request is gathered and sent whole on flush, traced
 * on the network's log.
 */
public class TlsTcpIpCommTransmitter extends OutputStream
{
  public TlsTcpIpCommTransmitter() {}

  /**
   * Called on every connect. The reset drops any bytes gathered for the previous socket.
   */
  public void setOutputStream(OutputStream out, BTlsConsole console)
  {
    this.out = out;
    this.console = console;
    frame.reset();
  }

  @Override
  public synchronized void write(int b) { frame.write(b); }

  @Override
  public synchronized void flush() throws IOException
  {
    // The buffer is taken and cleared before writing, so a failed write is not resent by the next
    // flush.
    byte[] bytes = frame.toByteArray();
    frame.reset();
    if (console.getLog().isTraceOn()) console.getLog().trace("tx " + TlsTcpIpCommReceiver.printable(new String(bytes, "US-ASCII")));
    out.write(bytes);
    out.flush();
  }

  private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
  private OutputStream out;
  private BTlsConsole console;
}
