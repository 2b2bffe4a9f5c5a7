// The Wi-Fi module's network modes of a scanned or stored network.
package com.tridium.platwifi;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BWifiNetworkMode extends BFrozenEnum
{
  /**
   * Ordinals are the stored values. managed (0), an access point network, is the default. adhoc is
   * a network between stations.
   */
  public static final BWifiNetworkMode managed = new BWifiNetworkMode(0);
  public static final BWifiNetworkMode adhoc = new BWifiNetworkMode(1);
  public static final BWifiNetworkMode DEFAULT = managed;

  public static BWifiNetworkMode make(int ordinal) { return (BWifiNetworkMode)managed.getRange().get(ordinal, false); }
  public static BWifiNetworkMode make(String tag) { return (BWifiNetworkMode)managed.getRange().get(tag); }
  private BWifiNetworkMode(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BWifiNetworkMode.class);
  public Type getType() { return TYPE; }
}
