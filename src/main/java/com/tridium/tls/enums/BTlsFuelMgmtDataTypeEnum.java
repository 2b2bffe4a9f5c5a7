/*
 * Fixed enum naming the fields of a fuel management record by position. Identifying and level
 * fields take ordinals 0 through 5, and seven daily sales fields follow at 6 through 12. Each int
 * constant has a matching enum instance of the same ordinal, and make maps an ordinal or a tag
 * back to that shared instance.
 */
package com.tridium.tls.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTlsFuelMgmtDataTypeEnum lists the fields of a fuel management record.
 *
 **/

public final class BTlsFuelMgmtDataTypeEnum
  extends BFrozenEnum
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Enum Range Definition
////////////////////////////////////////////////////////////////

  public static final int TANK                  = 0;
  public static final int CURRENT_DATE_TIME     = 1;
  public static final int PRODUCT_CODE          = 2;
  /**
   * The remaining-days and present-level fields sit at 3 to 5, between the identifying fields and
   * the daily sales.
   */
  public static final int DAYS_REMAINING        = 3;
  public static final int PRESENT_INVENTORY     = 4;
  public static final int PRESENT_ULLAGE        = 5;
  /**
   * Daily sales run Sunday through Saturday at ordinals 6 to 12, so a day index counted from
   * Sunday as 0 maps to ordinal 6 plus that index; Wednesday, index 3, gives 9.
   */
  public static final int SUNDAY_SALES          = 6;
  public static final int MONDAY_SALES          = 7;
  public static final int TUESDAY_SALES         = 8;
  public static final int WEDNESDAY_SALES       = 9;
  public static final int THURSDAY_SALES        = 10;
  public static final int FRIDAY_SALES          = 11;
  public static final int SATURDAY_SALES        = 12;

  ////////////////////////////////////////////////////////////////
  // Property Constant Definitions
  ////////////////////////////////////////////////////////////////

  public static final BTlsFuelMgmtDataTypeEnum tank = new BTlsFuelMgmtDataTypeEnum(TANK);
  public static final BTlsFuelMgmtDataTypeEnum currentDateTime = new BTlsFuelMgmtDataTypeEnum(CURRENT_DATE_TIME);
  public static final BTlsFuelMgmtDataTypeEnum productCode = new BTlsFuelMgmtDataTypeEnum(PRODUCT_CODE);
  public static final BTlsFuelMgmtDataTypeEnum daysRemaining = new BTlsFuelMgmtDataTypeEnum(DAYS_REMAINING);
  public static final BTlsFuelMgmtDataTypeEnum presentInventory  = new BTlsFuelMgmtDataTypeEnum(PRESENT_INVENTORY);
  public static final BTlsFuelMgmtDataTypeEnum presentUllage = new BTlsFuelMgmtDataTypeEnum(PRESENT_ULLAGE);
  /**
   * The seven sales instances keep the same Sunday-first order as their int constants above.
   */
  public static final BTlsFuelMgmtDataTypeEnum sundaySales = new BTlsFuelMgmtDataTypeEnum(SUNDAY_SALES);
  public static final BTlsFuelMgmtDataTypeEnum mondaySales = new BTlsFuelMgmtDataTypeEnum(MONDAY_SALES);
  public static final BTlsFuelMgmtDataTypeEnum tuesdaySales = new BTlsFuelMgmtDataTypeEnum(TUESDAY_SALES);
  public static final BTlsFuelMgmtDataTypeEnum wednesdaySales = new BTlsFuelMgmtDataTypeEnum(WEDNESDAY_SALES);
  public static final BTlsFuelMgmtDataTypeEnum thursdaySales = new BTlsFuelMgmtDataTypeEnum(THURSDAY_SALES);
  public static final BTlsFuelMgmtDataTypeEnum fridaySales = new BTlsFuelMgmtDataTypeEnum(FRIDAY_SALES);
  public static final BTlsFuelMgmtDataTypeEnum saturdaySales = new BTlsFuelMgmtDataTypeEnum(SATURDAY_SALES);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTlsFuelMgmtDataTypeEnum.class);

  ////////////////////////////////////////////////////////////////
  // Factory
  ////////////////////////////////////////////////////////////////

  public static BTlsFuelMgmtDataTypeEnum make(int ordinal)
  {
    // The tank instance only gives access to the range; make(9) returns wednesdaySales and
    // make(12) returns saturdaySales.
    return (BTlsFuelMgmtDataTypeEnum) tank.getRange().get(ordinal, false);
  }

  public static BTlsFuelMgmtDataTypeEnum make(String tag)
  {
    // Looks an instance up by tag in the same range, giving the same instance as the matching
    // ordinal.
    return (BTlsFuelMgmtDataTypeEnum) tank.getRange().get(tag);
  }

  /**
   * Private, so these thirteen constants are the only instances.
   */
  private BTlsFuelMgmtDataTypeEnum(int ordinal)
  {
    super(ordinal);
  }

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
