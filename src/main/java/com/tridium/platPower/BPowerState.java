/*
 * Frozen enum with two power events, lost with ordinal 0 and restored with ordinal 1. Both make
 * methods find an instance through the range of lost.
 */
package com.tridium.platPower;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * FrozenEnum indicating whether a power loss or restoration
 * has occurred.
 */
public final class BPowerState
  extends BFrozenEnum
{
  public static final int LOST     = 0;
  public static final int RESTORED = 1;

  public static final BPowerState lost     = new BPowerState(LOST);
  public static final BPowerState restored = new BPowerState(RESTORED);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPowerState.class);

  public static BPowerState make(int ordinal)
  {
    return (BPowerState)lost.getRange().get(ordinal, false);
  }

  public static BPowerState make(String tag)
  {
    return (BPowerState)lost.getRange().get(tag);
  }

  /**
   * Private, so the two constants above stay the only instances.
   */
  private BPowerState(int ordinal) { super(ordinal); }

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public static final BPowerState DEFAULT = lost;
}
