package com.tridium.ccn.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The force level a CCN point's value is held at (0 not forced; 1 the highest priority, 8 the lowest).
 */
public final class BCcnForceLevelEnum extends BFrozenEnum
{
  /**
   * A lower ordinal means a higher priority: fire at 1 outranks bep at 8, and 0 means not forced.
   * The ordinals must stay fixed because make() maps codes straight to them.
   */
  public static final BCcnForceLevelEnum notForced = new BCcnForceLevelEnum(0);
  public static final BCcnForceLevelEnum fire = new BCcnForceLevelEnum(1);
  public static final BCcnForceLevelEnum safety = new BCcnForceLevelEnum(2);
  public static final BCcnForceLevelEnum service = new BCcnForceLevelEnum(3);
  public static final BCcnForceLevelEnum supervisor = new BCcnForceLevelEnum(4);
  public static final BCcnForceLevelEnum monitor = new BCcnForceLevelEnum(5);
  public static final BCcnForceLevelEnum minimumOff = new BCcnForceLevelEnum(6);
  public static final BCcnForceLevelEnum control = new BCcnForceLevelEnum(7);
  public static final BCcnForceLevelEnum bep = new BCcnForceLevelEnum(8);

  /**
   * An ordinal outside 0..8, such as 12, gives notForced rather than null.
   */
  public static BCcnForceLevelEnum make(int ordinal)
  {
    BCcnForceLevelEnum e = (BCcnForceLevelEnum)notForced.getRange().get(ordinal, false);
    return e == null ? notForced : e;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnForceLevelEnum.class);

  private BCcnForceLevelEnum(int ordinal) { super(ordinal); }
}
