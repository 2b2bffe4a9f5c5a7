package com.tridium.sms.ping;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIBasicPingMonitorParent marks a component that holds a BBasicPingMonitor.
 */
public interface BIBasicPingMonitorParent extends BInterface
{
  /**
   * Registers the marker interface with the type system.
   */
  Type TYPE = Sys.loadType(BIBasicPingMonitorParent.class);
}
