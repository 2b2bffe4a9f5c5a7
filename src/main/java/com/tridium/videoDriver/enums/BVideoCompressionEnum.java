package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * DEFAULT is low, yet BVideoPlaybackMultistream starts its compression property at medium.
 */
public final class BVideoCompressionEnum extends BFrozenEnum
{
  public static final BVideoCompressionEnum low = new BVideoCompressionEnum(0);
  public static final BVideoCompressionEnum medium = new BVideoCompressionEnum(1);
  public static final BVideoCompressionEnum high = new BVideoCompressionEnum(2);

  public static BVideoCompressionEnum make(int ordinal) { return (BVideoCompressionEnum)low.getRange().get(ordinal, false); }
  public static BVideoCompressionEnum make(String tag) { return (BVideoCompressionEnum)low.getRange().get(tag); }

  public static final BVideoCompressionEnum DEFAULT = low;

  private BVideoCompressionEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoCompressionEnum.class);
}
