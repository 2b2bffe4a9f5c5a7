/*
 * Defines four fixed positions, left, right, bottom and top, with ordinals 0 to 3, each held as a
 * single instance built by the private constructor; make turns an ordinal or tag back into the
 * shared instance, and DEFAULT is left.
 */
package com.tridium.platHwScan.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLeftRightBottomTopEnum extends BFrozenEnum
{
  public static final int LEFT = 0;
  public static final int RIGHT = 1;
  public static final int BOTTOM = 2;
  public static final int TOP = 3;

  public static final BLeftRightBottomTopEnum left  = new BLeftRightBottomTopEnum(LEFT);
  public static final BLeftRightBottomTopEnum right = new BLeftRightBottomTopEnum(RIGHT);
  public static final BLeftRightBottomTopEnum bottom = new BLeftRightBottomTopEnum(BOTTOM);
  public static final BLeftRightBottomTopEnum top = new BLeftRightBottomTopEnum(TOP);

  public static BLeftRightBottomTopEnum make(int ordinal)
  {
    // The range is shared by all four instances, so left serves only as a handle; make(2) returns
    // bottom.
    return (BLeftRightBottomTopEnum)left.getRange().get(ordinal, false);
  }

  public static BLeftRightBottomTopEnum make(String tag)
  {
    return (BLeftRightBottomTopEnum)left.getRange().get(tag);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLeftRightBottomTopEnum.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final BLeftRightBottomTopEnum DEFAULT = left;

  private BLeftRightBottomTopEnum(int ordinal) { super(ordinal); }
}
