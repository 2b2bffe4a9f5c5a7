// The Wi-Fi module's wpa_supplicant states of the client adapter.
package com.tridium.platwifi.status;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BWifiSupplicantStateEnum extends BFrozenEnum
{
  /**
   * Ordinals run from notrunning (0) to unknown (10). Here unknown is last, while in
   * BWifiNetworkStateEnum it is 0.
   */
  public static final BWifiSupplicantStateEnum notrunning = new BWifiSupplicantStateEnum(0);
  public static final BWifiSupplicantStateEnum idle = new BWifiSupplicantStateEnum(1);
  public static final BWifiSupplicantStateEnum disconnected = new BWifiSupplicantStateEnum(2);
  public static final BWifiSupplicantStateEnum inactive = new BWifiSupplicantStateEnum(3);
  public static final BWifiSupplicantStateEnum scanning = new BWifiSupplicantStateEnum(4);
  public static final BWifiSupplicantStateEnum authenticating = new BWifiSupplicantStateEnum(5);
  public static final BWifiSupplicantStateEnum associating = new BWifiSupplicantStateEnum(6);
  public static final BWifiSupplicantStateEnum associated = new BWifiSupplicantStateEnum(7);
  public static final BWifiSupplicantStateEnum fourWayHandshake = new BWifiSupplicantStateEnum(8);
  public static final BWifiSupplicantStateEnum completed = new BWifiSupplicantStateEnum(9);
  public static final BWifiSupplicantStateEnum unknown = new BWifiSupplicantStateEnum(10);
  /**
   * A new status starts as notrunning, not unknown.
   */
  public static final BWifiSupplicantStateEnum DEFAULT = notrunning;

  public static BWifiSupplicantStateEnum make(int ordinal) { return (BWifiSupplicantStateEnum)notrunning.getRange().get(ordinal, false); }
  public static BWifiSupplicantStateEnum make(String tag) { return (BWifiSupplicantStateEnum)notrunning.getRange().get(tag); }
  private BWifiSupplicantStateEnum(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BWifiSupplicantStateEnum.class);
  public Type getType() { return TYPE; }
}
