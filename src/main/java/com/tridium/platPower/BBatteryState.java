package com.tridium.platPower;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBatteryState defines the possible battery states
 */
public final class BBatteryState extends BFrozenEnum
{                                             

  public static final int IDLE = 0;
  public static final int CHARGING = 1;
  public static final int DISCHARGING = 2;
  public static final int UNKNOWN = 3;

  public final static BBatteryState idle         = new BBatteryState(IDLE);
  public final static BBatteryState charging     = new BBatteryState(CHARGING);
  public final static BBatteryState discharging  = new BBatteryState(DISCHARGING);
  public final static BBatteryState unknown      = new BBatteryState(UNKNOWN);

  public static BBatteryState make(int ordinal)        { return (BBatteryState)idle.getRange().get(ordinal, false); }
  public static BBatteryState make(String tag)         { return (BBatteryState)idle.getRange().get(tag); }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  /** @generated */
  public Type getType() { return TYPE; }
  /** @generated */
  public static final Type TYPE = Sys.loadType(BBatteryState.class);
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private BBatteryState(int ordinal) { super(ordinal); }
  public final static BBatteryState DEFAULT = idle;

}
