// The Wi-Fi module's state of a client network in the manager; the ordinal order sorts the table.
package com.tridium.platwifi.status;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BWifiNetworkStateEnum extends BFrozenEnum
{
  /**
   * The table sorts by ordinal, so inserting or renumbering members reorders it. unknown sorts
   * first, and a scanned network starts at disconnected (2).
   */
  public static final BWifiNetworkStateEnum unknown = new BWifiNetworkStateEnum(0);
  public static final BWifiNetworkStateEnum unavailable = new BWifiNetworkStateEnum(1);
  public static final BWifiNetworkStateEnum disconnected = new BWifiNetworkStateEnum(2);
  public static final BWifiNetworkStateEnum connecting = new BWifiNetworkStateEnum(3);
  public static final BWifiNetworkStateEnum connected = new BWifiNetworkStateEnum(4);
  public static final BWifiNetworkStateEnum disconnecting = new BWifiNetworkStateEnum(5);
  public static final BWifiNetworkStateEnum disabled = new BWifiNetworkStateEnum(6);
  public static final BWifiNetworkStateEnum notinrange = new BWifiNetworkStateEnum(7);
  public static final BWifiNetworkStateEnum DEFAULT = unknown;

  public static BWifiNetworkStateEnum make(int ordinal) { return (BWifiNetworkStateEnum)unknown.getRange().get(ordinal, false); }
  public static BWifiNetworkStateEnum make(String tag) { return (BWifiNetworkStateEnum)unknown.getRange().get(tag); }
  private BWifiNetworkStateEnum(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BWifiNetworkStateEnum.class);
  public Type getType() { return TYPE; }
}
