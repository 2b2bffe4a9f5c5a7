package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * These are the same tags as BVideoMultistreamAspectRatioEnum without inherit_from_camera, so each
 * ordinal here is one lower. For example, high_def is 8 here and 9 there. Convert between the two
 * by tag, not by ordinal.
 */
public final class BVideoAspectRatioEnum extends BFrozenEnum
{
  public static final BVideoAspectRatioEnum inherit_from_stream = new BVideoAspectRatioEnum(0);
  public static final BVideoAspectRatioEnum fill_player = new BVideoAspectRatioEnum(1);
  public static final BVideoAspectRatioEnum ratio_1_15 = new BVideoAspectRatioEnum(2);
  public static final BVideoAspectRatioEnum standard_def = new BVideoAspectRatioEnum(3);
  public static final BVideoAspectRatioEnum ratio_1_43 = new BVideoAspectRatioEnum(4);
  public static final BVideoAspectRatioEnum ratio_3_2 = new BVideoAspectRatioEnum(5);
  public static final BVideoAspectRatioEnum golden_ratio = new BVideoAspectRatioEnum(6);
  public static final BVideoAspectRatioEnum ratio_5_3 = new BVideoAspectRatioEnum(7);
  public static final BVideoAspectRatioEnum high_def = new BVideoAspectRatioEnum(8);
  public static final BVideoAspectRatioEnum widescreen = new BVideoAspectRatioEnum(9);
  public static final BVideoAspectRatioEnum cinemascope = new BVideoAspectRatioEnum(10);

  public static BVideoAspectRatioEnum make(int ordinal) { return (BVideoAspectRatioEnum)inherit_from_stream.getRange().get(ordinal, false); }
  public static BVideoAspectRatioEnum make(String tag) { return (BVideoAspectRatioEnum)inherit_from_stream.getRange().get(tag); }

  public static final BVideoAspectRatioEnum DEFAULT = inherit_from_stream;

  private BVideoAspectRatioEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoAspectRatioEnum.class);
}
