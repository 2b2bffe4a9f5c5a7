// Stand-in for the framework's driver helpers: wait a number of milliseconds; the nearest ancestor of a type.
package com.tridium.driver.util;

public final class DrUtil
{
  public static void wait(int millis)
  {
    try { Thread.sleep(millis); }
    catch (InterruptedException e) { Thread.currentThread().interrupt(); }
  }

  public static javax.baja.sys.BComplex getParent(javax.baja.sys.BComplex c, javax.baja.sys.Type type)
  {
    for (javax.baja.sys.BComplex p = c.getParent(); p != null; p = p.getParent())
      if (p.getType().is(type)) return p;
    return null;
  }

  private DrUtil() {}
}
