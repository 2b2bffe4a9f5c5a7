package com.tridium.videoDriver.camera;

import javax.baja.naming.UnresolvedException;

/** The station that holds a remote camera cannot be resolved or is offline. */
public class UnresolvedOrOfflineStationException extends UnresolvedException
{
  /**
   * Extends UnresolvedException, so handlers for that type also catch this.
   */
  public UnresolvedOrOfflineStationException(String message) { super(message); }
}
