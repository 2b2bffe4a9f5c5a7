// Stand-in for the framework's thread factory: threads named PREFIX-N (com.tridium.nre.util).
package com.tridium.nre.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory
{
  public NamedThreadFactory(String prefix) { this.prefix = prefix; }
  public Thread newThread(Runnable r) { Thread t = new Thread(r, prefix + "-" + count.incrementAndGet()); t.setDaemon(true); return t; }
  private final String prefix;
  private final AtomicInteger count = new AtomicInteger();
}
