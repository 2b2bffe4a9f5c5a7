// Stand-in for the framework's driver helpers: wait a number of milliseconds.
package com.tridium.driver.util;

public final class DrUtil
{
  public static void wait(int millis)
  {
    try { Thread.sleep(millis); }
    catch (InterruptedException e) { Thread.currentThread().interrupt(); }
  }

  private DrUtil() {}
}
