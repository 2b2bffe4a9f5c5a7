// The Wi-Fi module's position of the controller's Wi-Fi switch: off, client (ordinal 1) or access point.
package com.tridium.platwifi;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The ordinals below are the stored values; the file comment relies on client being 1, so members
 * must keep their numbers.
 */
public final class BWifiSwitchPosition extends BFrozenEnum
{
  public static final BWifiSwitchPosition off = new BWifiSwitchPosition(0);
  public static final BWifiSwitchPosition client = new BWifiSwitchPosition(1);
  public static final BWifiSwitchPosition accessPoint = new BWifiSwitchPosition(2);
  /**
   * A new switch position starts off.
   */
  public static final BWifiSwitchPosition DEFAULT = off;

  public static BWifiSwitchPosition make(int ordinal) { return (BWifiSwitchPosition)off.getRange().get(ordinal, false); }
  public static BWifiSwitchPosition make(String tag) { return (BWifiSwitchPosition)off.getRange().get(tag); }
  private BWifiSwitchPosition(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BWifiSwitchPosition.class);
  public Type getType() { return TYPE; }
}
