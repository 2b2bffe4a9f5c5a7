/*
 * Holds per-device M-Bus communication timings that can replace the network's timings for one
 * device. When the component is running under a BMbusDevice and overrideNetwork is true, changing
 * the flag or any frozen property builds a fresh MBusTxTimings from the four timing properties and
 * stores it in the device's networkTxTimings field. Turning the flag off sets that field to null.
 * While the flag is off, edits to the timing values are not pushed anywhere. They take effect only
 * when the flag is next turned on or the component starts.
 */
package com.tridium.mbus;

import com.tridium.mbus.comm.MBusTxTimings;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMbusConfig
    extends BComponent
{
  /**
   * Slot for overrideNetwork property
   */
  public static final Property overrideNetwork = newProperty(264, false, null);

  /**
   * Get the overrideNetwork property.
   * True indicates that the parent device will use these settings and not the parent
   * network settings for device communication.
   */
  public boolean getOverrideNetwork() {
    return getBoolean(overrideNetwork);
  }

  /**
   * Set the overrideNetwork property.
   */
  public void setOverrideNetwork(boolean v) {
    setBoolean(overrideNetwork, v, null);
  }

  /**
   * Slot for retryCount property
   */
  public static final Property retryCount = newProperty(264, 0, null);

  /**
   * Get the retryCount property.
   */
  public int getRetryCount() {
    return getInt(retryCount);
  }

  /**
   * Set the retryCount property.
   */
  public void setRetryCount(int v) {
    setInt(retryCount, v, null);
  }

  /**
   * Slot for responseTimeout property
   */
  public static final Property responseTimeout = newProperty(264,
                                                             BRelTime.make(BRelTime.SECOND.getMillis() * 12L),
                                                             BFacets.make("showMilliseconds",
                                                                          BBoolean.TRUE));

  /**
   * Get the responseTimeout property.
   */
  public BRelTime getResponseTimeout() {
    return (BRelTime) get(responseTimeout);
  }

  /**
   * Set the responseTimeout property.
   */
  public void setResponseTimeout(BRelTime v) {
    set(responseTimeout, v, null);
  }

  /**
   * Slot for interMessageDelay property
   */
  public static final Property interMessageDelay = newProperty(264,
                                                               BRelTime.makeSeconds(2),
                                                               BFacets.make("showMilliseconds",
                                                                            BBoolean.TRUE,
                                                                            "min",
                                                                            BRelTime.make(0L),
                                                                            "max",
                                                                            BRelTime.makeSeconds(10)));

  /**
   * Get the interMessageDelay property.
   */
  public BRelTime getInterMessageDelay() {
    return (BRelTime) get(interMessageDelay);
  }

  /**
   * Set the interMessageDelay property.
   */
  public void setInterMessageDelay(BRelTime v) {
    set(interMessageDelay, v, null);
  }

  /**
   * Slot for initialisationDelay property
   */
  public static final Property initialisationDelay = newProperty(264,
                                                                 BRelTime.makeSeconds(5),
                                                                 BFacets.make("showMilliseconds",
                                                                              BBoolean.TRUE,
                                                                              "min",
                                                                              BRelTime.make(0L),
                                                                              "max",
                                                                              BRelTime.make(100000L)));

  /**
   * Get the initialisationDelay property.
   */
  public BRelTime getInitialisationDelay() {
    return (BRelTime) get(initialisationDelay);
  }

  /**
   * Set the initialisationDelay property.
   */
  public void setInitialisationDelay(BRelTime v) {
    set(initialisationDelay, v, null);
  }

  //region Type
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BMbusConfig.class);
  //endregion

  @Override
  public void started()
          throws Exception
  {
    if (getOverrideNetwork())
    {
      // Pushes the stored timing values through changed() at start, so an override saved as true
      // reaches the device without anyone editing a property.
      changed(overrideNetwork, null);
    }
  }

  @Override
  public void changed(Property p, Context cx)
  {
    // Changes made while the component is not running are dropped here, which is why started()
    // replays the override.
    if (!isRunning())
    {
      return;
    }

    // Reacts to the flag itself in either state, but to any other frozen property only while the
    // override is on, so edits with the override off change nothing on the device.
    if ((p.equals(overrideNetwork)) || (getOverrideNetwork() && p.isFrozen()))
    {
      // Outside a BMbusDevice parent these settings have no target and are ignored.
      if (!(getParent() instanceof BMbusDevice))
      {
        return;
      }

      BMbusDevice device = (BMbusDevice) getParent();
      if (getOverrideNetwork())
      {
        // A new timings object is built on each change rather than the device's current one being
        // edited, so the device's reference is swapped in one assignment.
        MBusTxTimings newTxTimings = new MBusTxTimings();
        newTxTimings.initalisationDelay = (BRelTime) getInitialisationDelay().newCopy();
        newTxTimings.retryTransmission = getRetryCount();
        // The response timeout defaults to 12 s, which is 12 × 1000 = 12000 ms from
        // BRelTime.SECOND.
        newTxTimings.responseTimeout = (BRelTime) getResponseTimeout().newCopy();
        // The inter-message delay is kept as a millisecond count, not a BRelTime. For example, the
        // 2 s default becomes 2000, and the facet range of 0 to 10 s gives 0 to 10000.
        newTxTimings.intermessageDelay = getInterMessageDelay().getMillis();
        device.networkTxTimings = newTxTimings;
      }
      else
      {
        // Clearing the field removes this component's timings from the device whenever the flag
        // goes false.
        device.networkTxTimings = null;
      }
    }
  }

  @Override
  public String toString(Context cx)
  {
    // The display text shows only the override flag, formatted by BBoolean for the given context,
    // not the timing values.
    return getOverrideNetwork() ? BBoolean.TRUE.toString(cx) : BBoolean.FALSE.toString(cx);
  }
}
