package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * offNormal and normal hold ordinals 0 and 1, and motion start and stop hold 2 and 3. customEvent
 * is the last value at 4.
 */
public final class BVideoEventTypesEnum extends BFrozenEnum
{
  public static final BVideoEventTypesEnum offNormal = new BVideoEventTypesEnum(0);
  public static final BVideoEventTypesEnum normal = new BVideoEventTypesEnum(1);
  public static final BVideoEventTypesEnum motionStarted = new BVideoEventTypesEnum(2);
  public static final BVideoEventTypesEnum motionStopped = new BVideoEventTypesEnum(3);
  public static final BVideoEventTypesEnum customEvent = new BVideoEventTypesEnum(4);

  public static BVideoEventTypesEnum make(int ordinal) { return (BVideoEventTypesEnum)offNormal.getRange().get(ordinal, false); }
  public static BVideoEventTypesEnum make(String tag) { return (BVideoEventTypesEnum)offNormal.getRange().get(tag); }

  public static final BVideoEventTypesEnum DEFAULT = offNormal;

  private BVideoEventTypesEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoEventTypesEnum.class);
}
