package com.tridium.ccn.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The alarm status of a CCN point as the controller reports it.
 */
public final class BCcnAlarmStatusEnum extends BFrozenEnum
{
  /**
   * The ordinals are the codes make() is given, so renumbering changes how every reported status
   * reads.
   */
  public static final BCcnAlarmStatusEnum normal = new BCcnAlarmStatusEnum(0);
  public static final BCcnAlarmStatusEnum low = new BCcnAlarmStatusEnum(1);
  public static final BCcnAlarmStatusEnum high = new BCcnAlarmStatusEnum(2);
  public static final BCcnAlarmStatusEnum alarm = new BCcnAlarmStatusEnum(3);
  public static final BCcnAlarmStatusEnum HardwareCommError = new BCcnAlarmStatusEnum(4);

  /**
   * An ordinal outside 0..4 falls back to normal. For example, make(7) gives normal, so this never
   * returns null.
   */
  public static BCcnAlarmStatusEnum make(int ordinal)
  {
    BCcnAlarmStatusEnum e = (BCcnAlarmStatusEnum)normal.getRange().get(ordinal, false);
    return e == null ? normal : e;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnAlarmStatusEnum.class);

  private BCcnAlarmStatusEnum(int ordinal) { super(ordinal); }
}
