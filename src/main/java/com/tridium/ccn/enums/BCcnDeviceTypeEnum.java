package com.tridium.ccn.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The kind of a CCN controller: a plain controller, a bridge to another bus, or not known.
 */
public final class BCcnDeviceTypeEnum extends BFrozenEnum
{
  /**
   * The ordinals 0..2 differ from the controller entry's codes (1 non-bridge, 2 bridge). Device
   * adding maps between them.
   */
  public static final int NON_BRIDGE = 0;
  public static final int BRIDGE = 1;
  public static final int UNKNOWN = 2;

  public static final BCcnDeviceTypeEnum NonBridge = new BCcnDeviceTypeEnum(NON_BRIDGE);
  public static final BCcnDeviceTypeEnum Bridge = new BCcnDeviceTypeEnum(BRIDGE);
  public static final BCcnDeviceTypeEnum Unknown = new BCcnDeviceTypeEnum(UNKNOWN);

  /**
   * Unlike the other CCN enums' make(), this applies no fallback: the range lookup's result is
   * returned as it is.
   */
  public static BCcnDeviceTypeEnum make(int ordinal) { return (BCcnDeviceTypeEnum)Unknown.getRange().get(ordinal, false); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnDeviceTypeEnum.class);

  private BCcnDeviceTypeEnum(int ordinal) { super(ordinal); }
}
