package com.tridium.sms.ping;

import java.util.HashMap;
import java.util.Map;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBasicPingMonitor pings its pingables periodically while ping is enabled.
 */
public final class BBasicPingMonitor extends BStruct
{
  /** Slot for the <code>pingEnabled</code> property. */
  public static final Property pingEnabled = newProperty(0, true, null);
  public boolean getPingEnabled() { return getBoolean(pingEnabled); }
  public void setPingEnabled(boolean v) { setBoolean(pingEnabled, v, null); }

  /** Slot for the <code>pingFrequency</code> property. */
  public static final Property pingFrequency = newProperty(0, BRelTime.makeMinutes(5), null);
  public BRelTime getPingFrequency() { return (BRelTime)get(pingFrequency); }
  public void setPingFrequency(BRelTime v) { set(pingFrequency, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBasicPingMonitor.class);

  /**
   * Add a pingable: it is pinged (its ping action) every ping frequency while ping is enabled.
   */
  public synchronized void addPingable(BIPingable p)
  {
    // Removing first cancels any earlier timer, so adding twice never leaves two timers pinging
    // one component.
    removePingable(p);
    // Every pingable must be a BComponent; otherwise the cast throws.
    BComponent c = (BComponent)p;
    Action a = c.getAction("ping");
    // Without a ping action nothing is scheduled. The timer keeps the frequency read here.
    if (a != null) tickets.put(p, Clock.schedulePeriodically(c, getPingFrequency(), a, null));
  }

  /**
   * Remove a pingable and its ping timer.
   */
  public synchronized void removePingable(BIPingable p)
  {
    Clock.Ticket t = tickets.remove(p);
    if (t != null) t.cancel();
  }

  /**
   * Guarded by this object's lock, since add and remove are both synchronized.
   */
  private final Map<BIPingable, Clock.Ticket> tickets = new HashMap<>();
}
