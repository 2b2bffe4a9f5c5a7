package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * none at ordinal 0 is DEFAULT. The only other values are the fast in and fast out moves.
 */
public final class BVideoFocusEnum extends BFrozenEnum
{
  public static final BVideoFocusEnum none = new BVideoFocusEnum(0);
  public static final BVideoFocusEnum focusInFast = new BVideoFocusEnum(1);
  public static final BVideoFocusEnum focusOutFast = new BVideoFocusEnum(2);

  public static BVideoFocusEnum make(int ordinal) { return (BVideoFocusEnum)none.getRange().get(ordinal, false); }
  public static BVideoFocusEnum make(String tag) { return (BVideoFocusEnum)none.getRange().get(tag); }

  public static final BVideoFocusEnum DEFAULT = none;

  private BVideoFocusEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoFocusEnum.class);
}
