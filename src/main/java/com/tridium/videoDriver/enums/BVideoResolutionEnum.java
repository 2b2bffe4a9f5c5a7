package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BVideoResolutionEnum extends BFrozenEnum
{
  public static final BVideoResolutionEnum low = new BVideoResolutionEnum(0);
  public static final BVideoResolutionEnum high = new BVideoResolutionEnum(1);

  /**
   * Both lookups go through low's range, which holds both values: 0 and 1, or their tags.
   */
  public static BVideoResolutionEnum make(int ordinal) { return (BVideoResolutionEnum)low.getRange().get(ordinal, false); }
  public static BVideoResolutionEnum make(String tag) { return (BVideoResolutionEnum)low.getRange().get(tag); }

  /**
   * DEFAULT is low, the same value BPlaybackParams starts its resolution at.
   */
  public static final BVideoResolutionEnum DEFAULT = low;

  private BVideoResolutionEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoResolutionEnum.class);
}
