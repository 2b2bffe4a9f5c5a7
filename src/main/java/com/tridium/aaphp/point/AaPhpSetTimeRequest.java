/*
 * Carries a BTime to a BAaPhpStarProxyExt's setTimeAttribute when run, as a coalescing task keyed
 * on the extension instance. Equal hash and equals for the same extension let a queue replace a
 * pending time write with the request passed to coalesce, and errors are printed rather than
 * thrown.
 */
package com.tridium.aaphp.point;

import javax.baja.sys.BTime;
import javax.baja.util.ICoalesceable;

public class AaPhpSetTimeRequest implements Runnable, ICoalesceable {
  public AaPhpSetTimeRequest(BAaPhpStarProxyExt px, BTime v) {
    hashCode = px.hashCode();
    proxyExt = px;
    out = v;
  }

  public void run() {
    try {
      if (proxyExt != null) {
        proxyExt.setTimeAttribute(out);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public int hashCode() {
    return hashCode;
  }

  public boolean equals(Object object) {
    if (object instanceof AaPhpSetTimeRequest) {
      AaPhpSetTimeRequest o = (AaPhpSetTimeRequest) object;
      return proxyExt == o.proxyExt;
    }
    return false;
  }

  public Object getCoalesceKey() { return this; }

  public ICoalesceable coalesce(ICoalesceable c) { return c; }

  public String toString() { return "AaPhpSetTimeRequest (proxyExt=" + proxyExt + ", value=" + out + ")"; }

  private int hashCode;
  private BAaPhpStarProxyExt proxyExt;
  private BTime out;
}
