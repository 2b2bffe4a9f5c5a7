package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * low is DEFAULT and also the multistream frameRate default. No numeric rate is attached to any
 * value.
 */
public final class BVideoFrameRateEnum extends BFrozenEnum
{
  public static final BVideoFrameRateEnum low = new BVideoFrameRateEnum(0);
  public static final BVideoFrameRateEnum medium = new BVideoFrameRateEnum(1);
  public static final BVideoFrameRateEnum high = new BVideoFrameRateEnum(2);

  public static BVideoFrameRateEnum make(int ordinal) { return (BVideoFrameRateEnum)low.getRange().get(ordinal, false); }
  public static BVideoFrameRateEnum make(String tag) { return (BVideoFrameRateEnum)low.getRange().get(tag); }

  public static final BVideoFrameRateEnum DEFAULT = low;

  private BVideoFrameRateEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoFrameRateEnum.class);
}
