/*
 * Fixed enum naming the fields of a delivery variance record by position, ordinals 0 through 7
 * with no gaps. Each int constant is paired with an enum instance of the same ordinal, and make
 * maps an int or a tag back to that instance. Names such as GUAGED_VOLUME are used as the
 * constants' tags.
 */
package com.tridium.tls.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTlsDelVarDataTypeEnum lists the fields of a delivery variance record.
 *
 **/

public final class BTlsDelVarDataTypeEnum
  extends BFrozenEnum
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Enum Range Definition
////////////////////////////////////////////////////////////////

  public static final int TANK                      = 0;
  /**
   * Identifying fields take ordinals 0 to 3, and the volume figures follow at 4 to 6.
   */
  public static final int PRODUCT                   = 1;
  public static final int PROBE                     = 2;
  public static final int DELIVERY_TIME             = 3;
  public static final int TICKET_VOLUME             = 4;
  public static final int GUAGED_VOLUME             = 5;
  public static final int DELIVERY_VARIANCE         = 6;
  /**
   * DELIVERIES is the last ordinal, 7; a new field would start at 8.
   */
  public static final int DELIVERIES                = 7;

////////////////////////////////////////////////////////////////
// Property Constant Definitions
////////////////////////////////////////////////////////////////

  public static final BTlsDelVarDataTypeEnum tank = new BTlsDelVarDataTypeEnum(TANK);
  public static final BTlsDelVarDataTypeEnum product = new BTlsDelVarDataTypeEnum(PRODUCT);
  public static final BTlsDelVarDataTypeEnum probe = new BTlsDelVarDataTypeEnum(PROBE);
  public static final BTlsDelVarDataTypeEnum deliveryTime = new BTlsDelVarDataTypeEnum(DELIVERY_TIME);
  public static final BTlsDelVarDataTypeEnum ticketVolume = new BTlsDelVarDataTypeEnum(TICKET_VOLUME);
  public static final BTlsDelVarDataTypeEnum guagedVolume = new BTlsDelVarDataTypeEnum(GUAGED_VOLUME);
  public static final BTlsDelVarDataTypeEnum deliveryVariance = new BTlsDelVarDataTypeEnum(DELIVERY_VARIANCE);
  public static final BTlsDelVarDataTypeEnum deliveries = new BTlsDelVarDataTypeEnum(DELIVERIES);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTlsDelVarDataTypeEnum.class);

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  public static BTlsDelVarDataTypeEnum make(int ordinal)
  {
    // The tank instance is only a way into the range; make(6) returns deliveryVariance and make(4)
    // returns ticketVolume.
    return (BTlsDelVarDataTypeEnum) tank.getRange().get(ordinal, false);
  }

  public static BTlsDelVarDataTypeEnum make(String tag)
  {
    // Tag lookup uses the same range, so it returns the same shared instance as the ordinal
    // lookup.
    return (BTlsDelVarDataTypeEnum) tank.getRange().get(tag);
  }

  /**
   * Private, so only the eight declared constants exist.
   */
  private BTlsDelVarDataTypeEnum(int ordinal)
  {
    super(ordinal);
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
