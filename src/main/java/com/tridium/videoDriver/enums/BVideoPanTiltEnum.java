package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * After none (0), the ordinals come in groups of three ordered slow, medium, fast. The groups run
 * panLeft, panRight, tiltUp, tiltDown, panLeftTiltUp, panLeftTiltDown, panRightTiltUp,
 * panRightTiltDown. For ordinal n above 0, the group is (n-1)/3 and the speed is (n-1)%3. For
 * example, 20 gives group 6 (panRightTiltUp) and speed 1 (Medium).
 */
public final class BVideoPanTiltEnum extends BFrozenEnum
{
  public static final BVideoPanTiltEnum none = new BVideoPanTiltEnum(0);
  public static final BVideoPanTiltEnum panLeftSlow = new BVideoPanTiltEnum(1);
  public static final BVideoPanTiltEnum panLeftMedium = new BVideoPanTiltEnum(2);
  public static final BVideoPanTiltEnum panLeftFast = new BVideoPanTiltEnum(3);
  public static final BVideoPanTiltEnum panRightSlow = new BVideoPanTiltEnum(4);
  public static final BVideoPanTiltEnum panRightMedium = new BVideoPanTiltEnum(5);
  public static final BVideoPanTiltEnum panRightFast = new BVideoPanTiltEnum(6);
  public static final BVideoPanTiltEnum tiltUpSlow = new BVideoPanTiltEnum(7);
  public static final BVideoPanTiltEnum tiltUpMedium = new BVideoPanTiltEnum(8);
  public static final BVideoPanTiltEnum tiltUpFast = new BVideoPanTiltEnum(9);
  public static final BVideoPanTiltEnum tiltDownSlow = new BVideoPanTiltEnum(10);
  public static final BVideoPanTiltEnum tiltDownMedium = new BVideoPanTiltEnum(11);
  public static final BVideoPanTiltEnum tiltDownFast = new BVideoPanTiltEnum(12);
  public static final BVideoPanTiltEnum panLeftTiltUpSlow = new BVideoPanTiltEnum(13);
  public static final BVideoPanTiltEnum panLeftTiltUpMedium = new BVideoPanTiltEnum(14);
  public static final BVideoPanTiltEnum panLeftTiltUpFast = new BVideoPanTiltEnum(15);
  public static final BVideoPanTiltEnum panLeftTiltDownSlow = new BVideoPanTiltEnum(16);
  public static final BVideoPanTiltEnum panLeftTiltDownMedium = new BVideoPanTiltEnum(17);
  public static final BVideoPanTiltEnum panLeftTiltDownFast = new BVideoPanTiltEnum(18);
  public static final BVideoPanTiltEnum panRightTiltUpSlow = new BVideoPanTiltEnum(19);
  public static final BVideoPanTiltEnum panRightTiltUpMedium = new BVideoPanTiltEnum(20);
  public static final BVideoPanTiltEnum panRightTiltUpFast = new BVideoPanTiltEnum(21);
  public static final BVideoPanTiltEnum panRightTiltDownSlow = new BVideoPanTiltEnum(22);
  public static final BVideoPanTiltEnum panRightTiltDownMedium = new BVideoPanTiltEnum(23);
  public static final BVideoPanTiltEnum panRightTiltDownFast = new BVideoPanTiltEnum(24);

  public static BVideoPanTiltEnum make(int ordinal) { return (BVideoPanTiltEnum)none.getRange().get(ordinal, false); }
  public static BVideoPanTiltEnum make(String tag) { return (BVideoPanTiltEnum)none.getRange().get(tag); }

  public static final BVideoPanTiltEnum DEFAULT = none;

  private BVideoPanTiltEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoPanTiltEnum.class);
}
