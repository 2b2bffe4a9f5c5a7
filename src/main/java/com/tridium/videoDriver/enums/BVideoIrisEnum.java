package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * none at ordinal 0 is DEFAULT. The only other values are the fast brighten and dim moves.
 */
public final class BVideoIrisEnum extends BFrozenEnum
{
  public static final BVideoIrisEnum none = new BVideoIrisEnum(0);
  public static final BVideoIrisEnum brightenFast = new BVideoIrisEnum(1);
  public static final BVideoIrisEnum dimFast = new BVideoIrisEnum(2);

  public static BVideoIrisEnum make(int ordinal) { return (BVideoIrisEnum)none.getRange().get(ordinal, false); }
  public static BVideoIrisEnum make(String tag) { return (BVideoIrisEnum)none.getRange().get(tag); }

  public static final BVideoIrisEnum DEFAULT = none;

  private BVideoIrisEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoIrisEnum.class);
}
