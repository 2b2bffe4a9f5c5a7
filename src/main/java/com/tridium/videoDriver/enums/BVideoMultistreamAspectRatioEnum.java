package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * inherit_from_camera at ordinal 0 is the one value missing from BVideoAspectRatioEnum. Every
 * other tag sits one ordinal higher than there; for example, cinemascope is 11 here and 10 there,
 * so map between the two by tag.
 */
public final class BVideoMultistreamAspectRatioEnum extends BFrozenEnum
{
  /**
   * Both DEFAULT and the default of the multistream aspectRatio property.
   */
  public static final BVideoMultistreamAspectRatioEnum inherit_from_camera = new BVideoMultistreamAspectRatioEnum(0);
  public static final BVideoMultistreamAspectRatioEnum inherit_from_stream = new BVideoMultistreamAspectRatioEnum(1);
  public static final BVideoMultistreamAspectRatioEnum fill_player = new BVideoMultistreamAspectRatioEnum(2);
  public static final BVideoMultistreamAspectRatioEnum ratio_1_15 = new BVideoMultistreamAspectRatioEnum(3);
  public static final BVideoMultistreamAspectRatioEnum standard_def = new BVideoMultistreamAspectRatioEnum(4);
  public static final BVideoMultistreamAspectRatioEnum ratio_1_43 = new BVideoMultistreamAspectRatioEnum(5);
  public static final BVideoMultistreamAspectRatioEnum ratio_3_2 = new BVideoMultistreamAspectRatioEnum(6);
  public static final BVideoMultistreamAspectRatioEnum golden_ratio = new BVideoMultistreamAspectRatioEnum(7);
  public static final BVideoMultistreamAspectRatioEnum ratio_5_3 = new BVideoMultistreamAspectRatioEnum(8);
  public static final BVideoMultistreamAspectRatioEnum high_def = new BVideoMultistreamAspectRatioEnum(9);
  public static final BVideoMultistreamAspectRatioEnum widescreen = new BVideoMultistreamAspectRatioEnum(10);
  public static final BVideoMultistreamAspectRatioEnum cinemascope = new BVideoMultistreamAspectRatioEnum(11);

  public static BVideoMultistreamAspectRatioEnum make(int ordinal) { return (BVideoMultistreamAspectRatioEnum)inherit_from_camera.getRange().get(ordinal, false); }
  public static BVideoMultistreamAspectRatioEnum make(String tag) { return (BVideoMultistreamAspectRatioEnum)inherit_from_camera.getRange().get(tag); }

  public static final BVideoMultistreamAspectRatioEnum DEFAULT = inherit_from_camera;

  private BVideoMultistreamAspectRatioEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoMultistreamAspectRatioEnum.class);
}
