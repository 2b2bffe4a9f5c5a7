package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Ten speeds. Each tag's number is one more than its ordinal: x1 is ordinal 0, x5 is 4 and x10 is
 * 9. x1 is DEFAULT and also the BPlaybackControlInfo default speed.
 */
public final class BPlaybackSpeedEnum extends BFrozenEnum
{
  public static final BPlaybackSpeedEnum x1 = new BPlaybackSpeedEnum(0);
  public static final BPlaybackSpeedEnum x2 = new BPlaybackSpeedEnum(1);
  public static final BPlaybackSpeedEnum x3 = new BPlaybackSpeedEnum(2);
  public static final BPlaybackSpeedEnum x4 = new BPlaybackSpeedEnum(3);
  public static final BPlaybackSpeedEnum x5 = new BPlaybackSpeedEnum(4);
  public static final BPlaybackSpeedEnum x6 = new BPlaybackSpeedEnum(5);
  public static final BPlaybackSpeedEnum x7 = new BPlaybackSpeedEnum(6);
  public static final BPlaybackSpeedEnum x8 = new BPlaybackSpeedEnum(7);
  public static final BPlaybackSpeedEnum x9 = new BPlaybackSpeedEnum(8);
  public static final BPlaybackSpeedEnum x10 = new BPlaybackSpeedEnum(9);

  public static BPlaybackSpeedEnum make(int ordinal) { return (BPlaybackSpeedEnum)x1.getRange().get(ordinal, false); }
  public static BPlaybackSpeedEnum make(String tag) { return (BPlaybackSpeedEnum)x1.getRange().get(tag); }

  public static final BPlaybackSpeedEnum DEFAULT = x1;

  private BPlaybackSpeedEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlaybackSpeedEnum.class);
}
