package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPlaybackTypeEnum extends BFrozenEnum
{
  /**
   * isPlayForward tests ordinals 1, 2 and 3 directly, so play, fastFwd and slowFwd must keep those
   * numbers. Live (0) and ordinals 4 to 6 give false.
   */
  public static final BPlaybackTypeEnum live = new BPlaybackTypeEnum(0);
  public static final BPlaybackTypeEnum play = new BPlaybackTypeEnum(1);
  public static final BPlaybackTypeEnum fastFwd = new BPlaybackTypeEnum(2);
  public static final BPlaybackTypeEnum slowFwd = new BPlaybackTypeEnum(3);
  public static final BPlaybackTypeEnum fastRew = new BPlaybackTypeEnum(4);
  public static final BPlaybackTypeEnum slowRew = new BPlaybackTypeEnum(5);
  public static final BPlaybackTypeEnum pause = new BPlaybackTypeEnum(6);

  public static BPlaybackTypeEnum make(int ordinal) { return (BPlaybackTypeEnum)live.getRange().get(ordinal, false); }
  public static BPlaybackTypeEnum make(String tag) { return (BPlaybackTypeEnum)live.getRange().get(tag); }

  /** True for the types that move forward through recorded video (play, fast and slow forward). */
  public boolean isPlayForward() { return getOrdinal() == 1 || getOrdinal() == 2 || getOrdinal() == 3; }

  public static final BPlaybackTypeEnum DEFAULT = live;

  private BPlaybackTypeEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlaybackTypeEnum.class);
}
