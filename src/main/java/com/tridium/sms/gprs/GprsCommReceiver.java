package com.tridium.sms.gprs;

import com.tridium.sms.util.SmsToolkit;

import java.io.InputStream;
import java.util.logging.Level;

/**
 * GprsCommReceiver reads the modem's answers and hands each character to
 * the current transaction, until cancelled. It polls the stream, so a
 * cancel is seen within a few milliseconds even when nothing comes in.
 */
public final class GprsCommReceiver implements Runnable
{
  public void setInputStream(InputStream in) { this.in = in; }

  public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

  public void setTransaction(GprsCommTransaction transaction) { this.transaction = transaction; }

  public void run()
  {
    byte[] buf = new byte[256];
    try
    {
      while (!cancelled)
      {
        // Polling available() instead of blocking in read means the cancel flag is checked about
        // every 10 ms.
        if (in.available() <= 0) { Thread.sleep(10); continue; }
        // Asks for no more than is available, so this read returns without waiting.
        int n = in.read(buf, 0, Math.min(buf.length, in.available()));
        if (n < 0) break;
        // Read the volatile field once so one chunk is never split between two transactions.
        GprsCommTransaction t = transaction;
        if (t != null)
          for (int i = 0; i < n; i++) t.receive((char)(buf[i] & 0xFF));
      }
    }
    catch (Exception e)
    {
      // Closing the port makes the stream throw; after a cancel that exit is expected and not
      // logged.
      if (!cancelled) SmsToolkit.log.log(Level.SEVERE, "Gprs receiver stopped", e);
    }
  }

  private volatile InputStream in;
  private volatile boolean cancelled;
  private volatile GprsCommTransaction transaction;
}
