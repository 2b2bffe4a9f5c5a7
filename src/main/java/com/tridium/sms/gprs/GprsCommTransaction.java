package com.tridium.sms.gprs;

/**
 * GprsCommTransaction collects what the modem answers to one write, until
 * the expected answer (or ERROR) has come in.
 */
public final class GprsCommTransaction
{
  public GprsCommTransaction(String expected) { this.expected = expected; }

  /** Called by the receiver for each character read. */
  synchronized void receive(char c)
  {
    rec.append(c);
    String s = rec.toString();
    // ERROR also completes the transaction, so a failing command ends the wait early and callers
    // must check the text.
    if (s.endsWith(expected) || s.endsWith("ERROR\r\n"))
    {
      completed = true;
      notifyAll();
    }
  }

  public synchronized boolean isCompleted() { return completed; }

  /**
   * Wait a little for the answer to complete.
   * @return the milliseconds waited
   */
  public synchronized int waitForTransaction()
  {
    long t0 = System.currentTimeMillis();
    // Waits at most WAIT ms; the caller loops until its own timeout.
    try { if (!completed) wait(WAIT); }
    catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    // At least 1, so a caller summing the waits always advances, even when wait returns at once.
    return (int)Math.max(1, System.currentTimeMillis() - t0);
  }

  public synchronized String getRecStr() { return rec.toString(); }

  private static final int WAIT = 50;
  private final String expected;
  private final StringBuilder rec = new StringBuilder();
  private boolean completed;
}
