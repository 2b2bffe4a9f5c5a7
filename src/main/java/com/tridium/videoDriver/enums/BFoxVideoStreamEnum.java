package com.tridium.videoDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A three-way choice with inherit at ordinal 0. Inherit is both DEFAULT and the default of the
 * multistream videoStreamFox property.
 */
public final class BFoxVideoStreamEnum extends BFrozenEnum
{
  public static final BFoxVideoStreamEnum inherit = new BFoxVideoStreamEnum(0);
  public static final BFoxVideoStreamEnum yes = new BFoxVideoStreamEnum(1);
  public static final BFoxVideoStreamEnum no = new BFoxVideoStreamEnum(2);

  /**
   * Looks the ordinal up in the range of the first constant, so renumbering changes what each
   * number returns.
   */
  public static BFoxVideoStreamEnum make(int ordinal) { return (BFoxVideoStreamEnum)inherit.getRange().get(ordinal, false); }
  public static BFoxVideoStreamEnum make(String tag) { return (BFoxVideoStreamEnum)inherit.getRange().get(tag); }

  public static final BFoxVideoStreamEnum DEFAULT = inherit;

  private BFoxVideoStreamEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxVideoStreamEnum.class);
}
