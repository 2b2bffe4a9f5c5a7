package com.tridium.tls;

import com.tridium.basicdriver.BBasicDevice;

import javax.baja.driver.util.BPingMonitor;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Device base of a gauge console: a tank or the console itself. A successful poll since the last
 * ping stands in for the next ping (pollSinceLastPingFlag). The user data text switches on the
 * device's traces: "ping", "poll".
 */
public abstract class BTlsDevice extends BBasicDevice
{
  /**
   * This is free text and defaults to empty. Only the words named in the class comment switch
   * traces on.
   */
  public static final Property userData = newProperty(0, "", null);
  public String getUserData() { return getString(userData); }
  public void setUserData(String v) { setString(userData, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTlsDevice.class);

  @Override
  public Type getNetworkType() { return BTlsConsole.TYPE; }

  /**
   * The cast holds because getNetworkType ties this device to BTlsConsole networks.
   */
  public BTlsConsole network() { return (BTlsConsole)getNetwork(); }

  /** The network's ping monitor. */
  public BPingMonitor getMonitor() { return network().getMonitor(); }

  /** Marks that a poll reached the device since its last ping. */
  public void setPollSinceLastPingFlag() { pollSinceLastPingFlag = true; }

  /**
   * This class only ever sets the flag. It is protected so that subclasses can read and clear it.
   */
  protected boolean pollSinceLastPingFlag = false;
}
