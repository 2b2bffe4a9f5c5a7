package com.tridium.sms.ping;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIPingable is a component whose link health a BBasicPingMonitor checks.
 */
public interface BIPingable extends BInterface
{
  /** Ask the component to ping (async). */
  void ping();
  /** The last ping succeeded. */
  void pingOk();
  /** The last ping failed. */
  void pingFail(String msg);
  /** Is the component down. */
  boolean isDown();

  /**
   * The monitor casts each pingable to BComponent and schedules its "ping" action.
   */
  Type TYPE = Sys.loadType(BIPingable.class);
}
