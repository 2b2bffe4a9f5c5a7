/*
 * Defines the three Wifi modes, disabled, ap and client, as single instances with ordinals 0 to 2;
 * make converts an ordinal or tag back to the shared instance, and DEFAULT is disabled.
 */
package com.tridium.platHwScan.enums;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Enum for the current Wifi Mode.
 *
 */
@NiagaraType
public final class BWifiModeEnum
    extends BFrozenEnum
{

  public static final int DISABLED = 0;
  public static final int AP = 1;
  public static final int CLIENT = 2;

  public static final BWifiModeEnum disabled = new BWifiModeEnum(DISABLED);
  public static final BWifiModeEnum ap = new BWifiModeEnum(AP);
  public static final BWifiModeEnum client = new BWifiModeEnum(CLIENT);

  public static BWifiModeEnum make(int ordinal)
  {
    // disabled is only a handle to the range shared by all three instances; make(1) returns ap.
    return (BWifiModeEnum)disabled.getRange().get(ordinal, false);
  }

  public static BWifiModeEnum make(String tag)
  {
    return (BWifiModeEnum)disabled.getRange().get(tag);
  }

  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BWifiModeEnum.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final BWifiModeEnum DEFAULT = disabled;

  private BWifiModeEnum(int ordinal) { super(ordinal);}


}
