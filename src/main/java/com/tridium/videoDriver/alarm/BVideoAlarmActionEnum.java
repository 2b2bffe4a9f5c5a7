package com.tridium.videoDriver.alarm;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * What the video alarm console does on an alarm event: nothing, or load the video. DEFAULT is
 * noAction.
 */
public final class BVideoAlarmActionEnum extends BFrozenEnum
{
  public static final BVideoAlarmActionEnum noAction = new BVideoAlarmActionEnum(0);
  public static final BVideoAlarmActionEnum loadVideo = new BVideoAlarmActionEnum(1);

  public static BVideoAlarmActionEnum make(int ordinal) { return (BVideoAlarmActionEnum)noAction.getRange().get(ordinal, false); }
  public static BVideoAlarmActionEnum make(String tag) { return (BVideoAlarmActionEnum)noAction.getRange().get(tag); }

  public static final BVideoAlarmActionEnum DEFAULT = noAction;

  private BVideoAlarmActionEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoAlarmActionEnum.class);
}
