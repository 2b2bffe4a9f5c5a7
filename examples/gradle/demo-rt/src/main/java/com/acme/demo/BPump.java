package com.acme.demo;

/** The demo module's one class. */
public class BPump
{
  /**
   * Always returns true.
   */
  public boolean start() { return true; }
}
