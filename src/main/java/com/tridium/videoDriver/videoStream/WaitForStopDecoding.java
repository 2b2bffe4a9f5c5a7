package com.tridium.videoDriver.videoStream;

/** The monitor a session waits on until a decoder says it stopped. */
public class WaitForStopDecoding
{
  /**
   * Synchronized, so the waiting thread sees the stop that the decoder's thread sets.
   */
  public synchronized void setStopped() { stopped = true; }
  public synchronized boolean isStopped() { return stopped; }

  private boolean stopped;
}
