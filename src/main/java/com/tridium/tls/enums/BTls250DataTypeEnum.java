/*
 * Fixed enum of the TLS-250 message types: NONE at ordinal 0 and one report type at ordinal 1.
 * Each int constant is paired with the enum instance built from it, and the make factories return
 * those same instances.
 */
package com.tridium.tls.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTls250DataTypeEnum lists the TLS-250 message types.
 *
 **/

public final class BTls250DataTypeEnum
  extends BFrozenEnum
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Enum Range Definition
////////////////////////////////////////////////////////////////

  public static final int NONE                              = 0;
  public static final int TLS_250INV_RPT_MSG_TYPE           = 1;

////////////////////////////////////////////////////////////////
// Property Constant Definitions
////////////////////////////////////////////////////////////////

  public static final BTls250DataTypeEnum None              = new BTls250DataTypeEnum(NONE);
  public static final BTls250DataTypeEnum Tls250InvRptMsgType = new BTls250DataTypeEnum(TLS_250INV_RPT_MSG_TYPE);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTls250DataTypeEnum.class);

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  public static BTls250DataTypeEnum make(int ordinal)
  {
    // None is used only to reach the shared range; make(1) returns Tls250InvRptMsgType and make(0)
    // returns None.
    return (BTls250DataTypeEnum) None.getRange().get(ordinal, false);
  }

  public static BTls250DataTypeEnum make(String tag)
  {
    // Looks the instance up by its tag in the same range instead of by ordinal.
    return (BTls250DataTypeEnum) None.getRange().get(tag);
  }

  /**
   * The constructor is private, so the two constants above are the only instances.
   */
  private BTls250DataTypeEnum(int ordinal)
  {
    super(ordinal);
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
