package com.tridium.tls;

import com.tridium.basicdriver.BBasicNetwork;
import com.tridium.basicdriver.util.BBasicPollScheduler;

import javax.baja.driver.util.BPingMonitor;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Network base of a gauge console: a loadable basic driver network holding the poll scheduler its
 * proxy extensions subscribe to and the ping monitor of its devices. Subclasses make the comm
 * for the console's link (makeComm).
 */
public abstract class BTlsConsole extends BBasicNetwork
{
  /**
   * This is the scheduler the devices' proxy extensions subscribe to. It is held as a property of
   * the network.
   */
  public static final Property pollScheduler = newProperty(0, new BBasicPollScheduler(), null);
  public BBasicPollScheduler getPollScheduler() { return (BBasicPollScheduler)get(pollScheduler); }
  public void setPollScheduler(BBasicPollScheduler v) { set(pollScheduler, v, null); }

  /**
   * All devices share this one monitor, because BTlsDevice.getMonitor returns it.
   */
  public static final Property monitor = newProperty(0, new BPingMonitor(), null);
  public BPingMonitor getMonitor() { return (BPingMonitor)get(monitor); }
  public void setMonitor(BPingMonitor v) { set(monitor, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTlsConsole.class);

  /** The network's diagnostics page: its comm. */
  public void spy(SpyWriter out) throws Exception
  {
    out.startProps();
    out.trTitle("TlsConsole", 2);
    // A network without a comm shows false here instead of failing.
    out.prop("Comm started", getComm() != null && getComm().isCommStarted());
    out.endProps();
  }

  /** Called when the station's services start. */
  public void serviceStarted() throws Exception {}

  /** Called when the station's services stop. */
  public void serviceStopped() throws Exception {}
}
