/*
 * Carries a BAbsTime to a BAaPhpStarProxyExt's setDateAttribute when run, as a coalescing task
 * keyed on the extension instance. Equal hash and equals for the same extension let a queue
 * replace a pending date write with the request passed to coalesce, and errors are printed rather
 * than thrown.
 */
package com.tridium.aaphp.point;

import javax.baja.sys.BAbsTime;
import javax.baja.util.ICoalesceable;

public class AaPhpSetDateRequest implements Runnable, ICoalesceable {
  public AaPhpSetDateRequest(BAaPhpStarProxyExt px, BAbsTime v) {
    hashCode = px.hashCode();
    proxyExt = px;
    out = v;
  }

  public void run() {
    try {
      if (proxyExt != null) {
        proxyExt.setDateAttribute(out);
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
    if (object instanceof AaPhpSetDateRequest) {
      AaPhpSetDateRequest o = (AaPhpSetDateRequest) object;
      return proxyExt == o.proxyExt;
    }
    return false;
  }

  public Object getCoalesceKey() { return this; }

  public ICoalesceable coalesce(ICoalesceable c) { return c; }

  public String toString() { return "AaPhpSetDateRequest (proxyExt=" + proxyExt + ", value=" + out + ")"; }

  private int hashCode;
  private BAaPhpStarProxyExt proxyExt;
  private BAbsTime out;
}
