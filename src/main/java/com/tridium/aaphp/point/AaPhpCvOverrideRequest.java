/*
 * Queues an override value for a BAaPhpStarProxyExt as a coalescing Runnable. When run, it wraps
 * the value in an ok status of the matching kind and hands it to the extension's updateOutput.
 * Equality and hash depend only on the extension instance, and the request is its own coalesce
 * key. So two pending requests for the same extension collide, and coalesce keeps the request
 * passed in.
 */
package com.tridium.aaphp.point;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BValue;
import javax.baja.util.ICoalesceable;

public class AaPhpCvOverrideRequest implements Runnable, ICoalesceable {
  public AaPhpCvOverrideRequest(BAaPhpStarProxyExt px, BValue v) {
    hashCode = px.hashCode();
    proxyExt = px;
    out = v;
  }

  public void run() {
    try {
      if (proxyExt != null) {
        // The interface checks go boolean, then numeric, then enum, and otherwise fall back to the
        // value's string form, so a value implementing several of these is sent as the first
        // match.
        if (out instanceof BIBoolean) {
          proxyExt.updateOutput(new BStatusBoolean(((BIBoolean) out).getBoolean(), BStatus.ok));
        }
        else if (out instanceof BINumeric) {
          proxyExt.updateOutput(new BStatusNumeric(((BINumeric) out).getNumeric(), BStatus.ok));
        }
        else if (out instanceof BIEnum) {
          proxyExt.updateOutput(new BStatusEnum(((BIEnum) out).getEnum(), BStatus.ok));
        }
        else {
          proxyExt.updateOutput(new BStatusString(out.toString(null), BStatus.ok));
        }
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
    if (object instanceof AaPhpCvOverrideRequest) {
      AaPhpCvOverrideRequest o = (AaPhpCvOverrideRequest) object;
      return proxyExt == o.proxyExt;
    }
    return false;
  }

  public Object getCoalesceKey() { return this; }

  public ICoalesceable coalesce(ICoalesceable c) { return c; }

  public String toString() { return "SetpointRequest (proxyExt=" + proxyExt + ", value=" + out + ")"; }

  private int hashCode;
  private BAaPhpStarProxyExt proxyExt;
  private BValue out;
}
