package com.tridium.videoDriver.enums;

import com.tridium.videoDriver.display.BIVideoDisplayLayout;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The layouts of the multistream viewer; a display shows them too, one camera its single segment. */
public final class BVideoMultistreamLayoutTypesEnum extends BFrozenEnum implements BIVideoDisplayLayout
{
  /**
   * Five layouts with ordinals 0 to 4. oneVideoPlayer is DEFAULT, the multistream layout default
   * and every value's single-segment layout.
   */
  public static final BVideoMultistreamLayoutTypesEnum oneVideoPlayer = new BVideoMultistreamLayoutTypesEnum(0);
  public static final BVideoMultistreamLayoutTypesEnum pictureInPictureLowerLeft = new BVideoMultistreamLayoutTypesEnum(1);
  public static final BVideoMultistreamLayoutTypesEnum twoSmallOneLarge = new BVideoMultistreamLayoutTypesEnum(2);
  public static final BVideoMultistreamLayoutTypesEnum grid2x2 = new BVideoMultistreamLayoutTypesEnum(3);
  public static final BVideoMultistreamLayoutTypesEnum grid3x3 = new BVideoMultistreamLayoutTypesEnum(4);

  public static BVideoMultistreamLayoutTypesEnum make(int ordinal) { return (BVideoMultistreamLayoutTypesEnum)oneVideoPlayer.getRange().get(ordinal, false); }
  public static BVideoMultistreamLayoutTypesEnum make(String tag) { return (BVideoMultistreamLayoutTypesEnum)oneVideoPlayer.getRange().get(tag); }

  /**
   * Returns oneVideoPlayer whatever this value is, even for grid3x3, so every layout reduces to
   * the same single-camera layout.
   */
  public BIVideoDisplayLayout getSingleSegmentLayout() { return oneVideoPlayer; }

  public static final BVideoMultistreamLayoutTypesEnum DEFAULT = oneVideoPlayer;

  private BVideoMultistreamLayoutTypesEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoMultistreamLayoutTypesEnum.class);
}
