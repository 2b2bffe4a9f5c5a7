package com.tridium.mbus.jobs;

import com.tridium.mbus.comm.MBusTxTimings;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The send timings a discovery job uses instead of the network's: retries, response timeout, inter-message and initialisation delays. */
public final class BMbusTxRxProfile extends BStruct
{
  public static final Property retryCount = newProperty(0, 0, null);
  /**
   * Shown in milliseconds in the property sheet; the default is 500 ms.
   */
  public static final Property responseTimeout = newProperty(0, BRelTime.make(500L), BFacets.make("showMilliseconds", BBoolean.TRUE));
  public static final Property interMessageDelay = newProperty(0, BRelTime.make(100L), BFacets.make("showMilliseconds", BBoolean.TRUE));
  public static final Property initialisationDelay = newProperty(0, BRelTime.make(0L), BFacets.make("showMilliseconds", BBoolean.TRUE));

  public int getRetryCount() { return getInt(retryCount); }
  public BRelTime getResponseTimeout() { return (BRelTime)get(responseTimeout); }
  public BRelTime getInterMessageDelay() { return (BRelTime)get(interMessageDelay); }
  public BRelTime getInitialisationDelay() { return (BRelTime)get(initialisationDelay); }

  /** The profile as send timings. */
  public MBusTxTimings getMBusTxTimings()
  {
    // A new object on every call, so a job that changes its timings does not change the profile.
    MBusTxTimings t = new MBusTxTimings();
    t.retryTransmission = getRetryCount();
    t.responseTimeout = getResponseTimeout();
    // The timings keep this delay as plain milliseconds but the timeout and initialisation delay
    // as BRelTime.
    t.intermessageDelay = getInterMessageDelay().getMillis();
    t.initalisationDelay = getInitialisationDelay();
    return t;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusTxRxProfile.class);
}
