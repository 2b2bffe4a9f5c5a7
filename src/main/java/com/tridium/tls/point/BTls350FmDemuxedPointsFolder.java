/*
 * Holds twelve control points for fuel-management data and, on start, binds each to a demuxed
 * proxy extension that selects one field of the fuel-management message type. Two are string
 * points, current date and time and product code, and ten are numeric: days remaining, present
 * inventory, present ullage and one sales figure per weekday. started() pairs the shared message
 * type with an ordinal from BTlsFuelMgmtDataTypeEnum for each point, then replaces the numeric
 * points' facets. Since extensions and facets are recreated on every start, field mapping and
 * display formatting are changed here rather than on the points themselves.
 */
package com.tridium.tls.point;

import com.tridium.tls.enums.BTls350DataTypeEnum;
import com.tridium.tls.enums.BTlsFuelMgmtDataTypeEnum;

import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * The container for fuel management demuxed points
 *
 */
public class BTls350FmDemuxedPointsFolder extends BTlsPointFolder
{
///////////////////////////////////////////////////////////////////////////
// Properties
///////////////////////////////////////////////////////////////////////////
  /** current date & time */ 
  public BStringPoint getCurrentDateTime()
  { 
    return (BStringPoint) get(currentDateTime); 
  }
  public void setCurrentDateTime(BStringPoint v)
  {
    set(currentDateTime, v, null); 
  }
  /**
   * The ordinals assigned in started() follow this declaration order, from current date and time
   * at 1 to Saturday sales at 12.
   */
  public static final Property currentDateTime = newProperty(0, new BStringPoint(), null);

  /** product code*/
  public BStringPoint getProductCode()
  {
    return (BStringPoint) get(productCode);
  }
  public void setProductCode(BStringPoint v)
  {
    set(productCode, v, null); 
  }
  /**
   * String point filled from ordinal 2; started() leaves its facets untouched.
   */
  public static final Property productCode = newProperty(0, new BStringPoint(), null);

  /** days remaining*/
  public BNumericPoint getDaysRemaining()
  {
    return (BNumericPoint) get(daysRemaining);
  }
  public void setDaysRemaining(BNumericPoint v)
  {
    set(daysRemaining, v, null);
  }
  /**
   * Numeric point that started() rounds to whole numbers with precision 0 and gives no units.
   */
  public static final Property daysRemaining = newProperty(0, new BNumericPoint(), null);

  /** present inventory*/
  public BNumericPoint getPresentInventory()
  {
    return (BNumericPoint) get(presentInventory);
  }
  public void setPresentInventory(BNumericPoint v)
  {
    set(presentInventory, v, null);
  }
  /**
   * Like presentUllage and the seven daily sales points, formatted in gallons to one decimal
   * place.
   */
  public static final Property presentInventory = newProperty(0, new BNumericPoint(), null);

  /** present ullage*/
  public BNumericPoint getPresentUllage()
  {
    return (BNumericPoint) get(presentUllage);
  }
  public void setPresentUllage(BNumericPoint v)
  {
    set(presentUllage, v, null);
  }
  public static final Property presentUllage = newProperty(0, new BNumericPoint(), null);

  /** sunday sales*/
  public BNumericPoint getSundaySales()
  {
    return (BNumericPoint) get(sundaySales);
  }
  public void setSundaySales(BNumericPoint v)
  {
    set(sundaySales, v, null);
  }
  /**
   * First of seven daily sales points, Sunday through Saturday, holding ordinals 6 to 12 in that
   * order.
   */
  public static final Property sundaySales = newProperty(0, new BNumericPoint(), null);

  /** monday sales*/
  public BNumericPoint getMondaySales()
  {
    return (BNumericPoint) get(mondaySales);
  }
  public void setMondaySales(BNumericPoint v)
  {
    set(mondaySales, v, null);
  }
  public static final Property mondaySales = newProperty(0, new BNumericPoint(), null);

  /** tuesday sales*/
  public BNumericPoint getTuesdaySales()
  {
    return (BNumericPoint) get(tuesdaySales);
  }
  public void setTuesdaySales(BNumericPoint v)
  {
    set(tuesdaySales, v, null);
  }
  public static final Property tuesdaySales = newProperty(0, new BNumericPoint(), null);

  /** wednesday sales*/
  public BNumericPoint getWednesdaySales()
  {
    return (BNumericPoint) get(wednesdaySales);
  }
  public void setWednesdaySales(BNumericPoint v)
  {
    set(wednesdaySales, v, null);
  }
  public static final Property wednesdaySales = newProperty(0, new BNumericPoint(), null);

  /** thursday sales*/
  public BNumericPoint getThursdaySales()
  {
    return (BNumericPoint) get(thursdaySales);
  }
  public void setThursdaySales(BNumericPoint v)
  {
    set(thursdaySales, v, null);
  }
  public static final Property thursdaySales = newProperty(0, new BNumericPoint(), null);

  /** friday sales*/
  public BNumericPoint getFridaySales()
  {
    return (BNumericPoint) get(fridaySales);
  }
  public void setFridaySales(BNumericPoint v)
  {
    set(fridaySales, v, null);
  }
  public static final Property fridaySales = newProperty(0, new BNumericPoint(), null);

  /** saturday sales*/
  public BNumericPoint getSaturdaySales()
  {
    return (BNumericPoint) get(saturdaySales);
  }
  public void setSaturdaySales(BNumericPoint v)
  {
    set(saturdaySales, v, null);
  }
  public static final Property saturdaySales = newProperty(0, new BNumericPoint(), null);

///////////////////////////////////////////////////////////////////////////
// Reflection
///////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /**
   * Registers the class with the type system; getType returns it so reflection sees the twelve
   * frozen point properties.
   */
  public static final Type TYPE = Sys.loadType(BTls350FmDemuxedPointsFolder.class);

///////////////////////////////////////////////////////////////////////////
// Lifecycle
///////////////////////////////////////////////////////////////////////////

  /**
   * Sets the demuxed proxy extension of each point and the display facets
   */
  public void started()
  {
    // Ordinals 1 to 12 run in declaration order, and each names the BTlsFuelMgmtDataTypeEnum entry
    // this point's extension pulls from a fuel-management message, so the number and the point
    // must be changed together. A separate extension object is built for each point because a
    // component instance can be parented by only one point.
    getCurrentDateTime().setProxyExt(new BTls350DemuxedProxyExt( BTls350DataTypeEnum.Tls350FuelMgmtMsgType, BDynamicEnum.make(1, BEnumRange.make(BTlsFuelMgmtDataTypeEnum.TYPE)) ) );
    getProductCode().setProxyExt(new BTls350DemuxedProxyExt( BTls350DataTypeEnum.Tls350FuelMgmtMsgType, BDynamicEnum.make(2, BEnumRange.make(BTlsFuelMgmtDataTypeEnum.TYPE)) ) );
    getDaysRemaining().setProxyExt(new BTls350DemuxedProxyExt( BTls350DataTypeEnum.Tls350FuelMgmtMsgType, BDynamicEnum.make(3, BEnumRange.make(BTlsFuelMgmtDataTypeEnum.TYPE)) ) );
    getPresentInventory().setProxyExt(new BTls350DemuxedProxyExt( BTls350DataTypeEnum.Tls350FuelMgmtMsgType, BDynamicEnum.make(4, BEnumRange.make(BTlsFuelMgmtDataTypeEnum.TYPE)) ) );
    getPresentUllage().setProxyExt(new BTls350DemuxedProxyExt( BTls350DataTypeEnum.Tls350FuelMgmtMsgType, BDynamicEnum.make(5, BEnumRange.make(BTlsFuelMgmtDataTypeEnum.TYPE)) ) );
    // Sunday is ordinal 6, right after present ullage at 5, and each later day adds one, up to
    // Saturday at 12.
    getSundaySales().setProxyExt(new BTls350DemuxedProxyExt( BTls350DataTypeEnum.Tls350FuelMgmtMsgType, BDynamicEnum.make(6, BEnumRange.make(BTlsFuelMgmtDataTypeEnum.TYPE)) ) );
    getMondaySales().setProxyExt(new BTls350DemuxedProxyExt( BTls350DataTypeEnum.Tls350FuelMgmtMsgType, BDynamicEnum.make(7, BEnumRange.make(BTlsFuelMgmtDataTypeEnum.TYPE)) ) );
    getTuesdaySales().setProxyExt(new BTls350DemuxedProxyExt( BTls350DataTypeEnum.Tls350FuelMgmtMsgType, BDynamicEnum.make(8, BEnumRange.make(BTlsFuelMgmtDataTypeEnum.TYPE)) ) );
    getWednesdaySales().setProxyExt(new BTls350DemuxedProxyExt( BTls350DataTypeEnum.Tls350FuelMgmtMsgType, BDynamicEnum.make(9, BEnumRange.make(BTlsFuelMgmtDataTypeEnum.TYPE)) ) );
    getThursdaySales().setProxyExt(new BTls350DemuxedProxyExt( BTls350DataTypeEnum.Tls350FuelMgmtMsgType, BDynamicEnum.make(10, BEnumRange.make(BTlsFuelMgmtDataTypeEnum.TYPE)) ) );
    getFridaySales().setProxyExt(new BTls350DemuxedProxyExt( BTls350DataTypeEnum.Tls350FuelMgmtMsgType, BDynamicEnum.make(11, BEnumRange.make(BTlsFuelMgmtDataTypeEnum.TYPE)) ) );
    getSaturdaySales().setProxyExt(new BTls350DemuxedProxyExt( BTls350DataTypeEnum.Tls350FuelMgmtMsgType, BDynamicEnum.make(12, BEnumRange.make(BTlsFuelMgmtDataTypeEnum.TYPE)) ) );

    //Modify facets
    getDaysRemaining().setFacets(
        BFacets.make("precision", BInteger.make(0))
    );
    // setFacets replaces the full facet set at each start; units gallon with precision 1 shows
    // 4521.38 as 4521.4 in gallons.
    getPresentInventory().setFacets(
        BFacets.make("units", BUnit.getUnit("gallon"),
            "precision", BInteger.make(1))
    );
    getPresentUllage().setFacets(
        BFacets.make("units", BUnit.getUnit("gallon"),
            "precision", BInteger.make(1))
    );
    // The daily sales points repeat the inventory formatting, so a change of unit or precision
    // must be made in each of these seven calls as well as the two above.
    getSundaySales().setFacets(
        BFacets.make("units", BUnit.getUnit("gallon"),
            "precision", BInteger.make(1))
    );
    getMondaySales().setFacets(
        BFacets.make("units", BUnit.getUnit("gallon"),
            "precision", BInteger.make(1))
    );
    getTuesdaySales().setFacets(
        BFacets.make("units", BUnit.getUnit("gallon"),
            "precision", BInteger.make(1))
    );
    getWednesdaySales().setFacets(
        BFacets.make("units", BUnit.getUnit("gallon"),
            "precision", BInteger.make(1))
    );
    getThursdaySales().setFacets(
        BFacets.make("units", BUnit.getUnit("gallon"),
            "precision", BInteger.make(1))
    );
    getFridaySales().setFacets(
        BFacets.make("units", BUnit.getUnit("gallon"),
            "precision", BInteger.make(1))
    );
    // Last facet update; the string points currentDateTime and productCode keep whatever facets
    // they already had.
    getSaturdaySales().setFacets(
        BFacets.make("units", BUnit.getUnit("gallon"),
            "precision", BInteger.make(1))
    );
  }
}
