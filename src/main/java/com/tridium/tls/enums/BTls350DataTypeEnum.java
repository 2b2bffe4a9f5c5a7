/*
 * Fixed enum of the TLS-350 message types. NONE holds ordinal 0 and nine report types follow at 1
 * through 9, each int constant matched by an enum instance of the same ordinal. Code that needs a
 * type from an int or a tag goes through make, which returns one of these shared instances rather
 * than building a new one.
 */
package com.tridium.tls.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTls350DataTypeEnum lists the TLS-350 message types.
 *
 **/

public final class BTls350DataTypeEnum
  extends BFrozenEnum
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Enum Range Definition
////////////////////////////////////////////////////////////////

  public static final int NONE                                = 0;
  /**
   * Ordinals run without gaps from 1 to 9, so a new type added at the end would take 10 and would
   * also need its own instance below.
   */
  public static final int TLS_350BIR_ADJ_DEL_MSG_TYPE         = 1;
  public static final int TLS_350DEL_VAR_MSG_TYPE             = 2;
  public static final int TLS_350FUEL_MGMT_MSG_TYPE           = 3;
  public static final int TLS_350IN_TANK_INV_MSG_TYPE         = 4;
  public static final int TLS_350IN_TANK_STA_MSG_TYPE         = 5;
  public static final int TLS_350PRI_ALM_HIS_MSG_TYPE         = 6;
  public static final int TLS_350LIQ_SEN_STA_MSG_TYPE         = 7;
  public static final int TLS_350LIQ_SEN_ALM_HIS_MSG_TYPE     = 8;
  public static final int TLS_350INV_REC_ROW_MSG_TYPE         = 9;

////////////////////////////////////////////////////////////////
// Property Constant Definitions
////////////////////////////////////////////////////////////////

  public static final BTls350DataTypeEnum None = new BTls350DataTypeEnum(NONE);
  public static final BTls350DataTypeEnum Tls350BirAdjDelMsgType = new BTls350DataTypeEnum(TLS_350BIR_ADJ_DEL_MSG_TYPE);
  public static final BTls350DataTypeEnum Tls350DelVarMsgType = new BTls350DataTypeEnum(TLS_350DEL_VAR_MSG_TYPE);
  public static final BTls350DataTypeEnum Tls350FuelMgmtMsgType = new BTls350DataTypeEnum(TLS_350FUEL_MGMT_MSG_TYPE);
  public static final BTls350DataTypeEnum Tls350InTankInvMsgType = new BTls350DataTypeEnum(TLS_350IN_TANK_INV_MSG_TYPE);
  public static final BTls350DataTypeEnum Tls350InTankStaMsgType = new BTls350DataTypeEnum(TLS_350IN_TANK_STA_MSG_TYPE);
  public static final BTls350DataTypeEnum Tls350PriAlmHisMsgType = new BTls350DataTypeEnum(TLS_350PRI_ALM_HIS_MSG_TYPE);
  public static final BTls350DataTypeEnum Tls350LiqSenStaMsgType = new BTls350DataTypeEnum(TLS_350LIQ_SEN_STA_MSG_TYPE);
  public static final BTls350DataTypeEnum Tls350LiqSenAlmHisMsgType = new BTls350DataTypeEnum(TLS_350LIQ_SEN_ALM_HIS_MSG_TYPE);
  public static final BTls350DataTypeEnum Tls350InvRecRowMsgType = new BTls350DataTypeEnum(TLS_350INV_REC_ROW_MSG_TYPE);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTls350DataTypeEnum.class);

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  public static BTls350DataTypeEnum make(int ordinal)
  {
    // The range reached through None holds every constant; make(6) returns Tls350PriAlmHisMsgType
    // and make(9) returns Tls350InvRecRowMsgType.
    return (BTls350DataTypeEnum) None.getRange().get(ordinal, false);
  }

  public static BTls350DataTypeEnum make(String tag)
  {
    // Tag lookup uses the same range, so both factories return the same instance for a given type.
    return (BTls350DataTypeEnum) None.getRange().get(tag);
  }

  /**
   * Private, so no instances can exist beyond the ten declared constants, and each ordinal maps to
   * exactly one of them.
   */
  private BTls350DataTypeEnum(int ordinal)
  {
    super(ordinal);
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
