/*
 * Holds thirteen proxy points, ten numeric and three string, and each one takes one field of a
 * Tls350InvRecRowMsgType message. Each point is a frame property whose default value is a new
 * point instance, and typed getters and setters read and replace it. When the component starts,
 * started() gives every point a BTls350DemuxedProxyExt. Each extension is keyed by that message
 * type and by a field ordinal from 0 to 12 in the BTlsInvRecRowDataTypeEnum range. started() then
 * sets units and precision facets on eight of the numeric points. These bindings are built again
 * on every start.
 */
package com.tridium.tls.point;

import com.tridium.tls.enums.BTls350DataTypeEnum;
import com.tridium.tls.enums.BTlsAdjDelDataTypeEnum;
import com.tridium.tls.enums.BTlsInvRecRowDataTypeEnum;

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

public class BTls350IrrDemuxedPointsFolder
  extends BTlsPointFolder
{

  /**
   * Every property in this folder uses flags 0 and no slot facets. Its default is a new, unbound
   * point, and started() fills in the proxy extension and display facets later.
   */
  public static final Property productNumber = newProperty(0, new BNumericPoint(),null);
  /**
   * Each getter casts the slot value to the declared point class. started() reaches each point
   * only through these getters.
   */
  public BNumericPoint getProductNumber() {return (BNumericPoint) get(productNumber);}
  public void setProductNumber(BNumericPoint v) {set(productNumber, v, null);}

  public static final Property numberTanks = newProperty(0, new BNumericPoint(),null);
  public BNumericPoint getNumberTanks() {return (BNumericPoint) get(numberTanks);}
  public void setNumberTanks(BNumericPoint v) {set(numberTanks, v, null);}

  /**
   * tanks is a BStringPoint, so its field is carried as a string rather than as a number like the
   * two points before it.
   */
  public static final Property tanks = newProperty(0, new BStringPoint(),null);
  public BStringPoint getTanks() {return (BStringPoint) get(tanks);}
  public void setTanks(BStringPoint v) {set(tanks, v, null);}

  /**
   * The opening and closing time fields are also string points, and started() gives them no
   * facets.
   */
  public static final Property openningTime = newProperty(0, new BStringPoint(),null);
  public BStringPoint getOpenningTime() {return (BStringPoint) get(openningTime);}
  public void setOpenningTime(BStringPoint v) {set(openningTime, v, null);}

  public static final Property closingTime = newProperty(0, new BStringPoint(),null);
  public BStringPoint getClosingTime() {return (BStringPoint) get(closingTime);}
  public void setClosingTime(BStringPoint v) {set(closingTime, v, null);}

  public static final Property invAtPrevClose = newProperty(0, new BNumericPoint(),null);
  public BNumericPoint getInvAtPrevClose() {return (BNumericPoint) get(invAtPrevClose);}
  public void setInvAtPrevClose(BNumericPoint v) {set(invAtPrevClose, v, null);}

  public static final Property sumTotAdjDel = newProperty(0, new BNumericPoint(),null);
  public BNumericPoint getSumTotAdjDel() {return (BNumericPoint) get(sumTotAdjDel);}
  public void setSumTotAdjDel(BNumericPoint v) {set(sumTotAdjDel, v, null);}

  public static final Property sumTotMeteredSales = newProperty(0, new BNumericPoint(),null);
  public BNumericPoint getSumTotMeteredSales() {return (BNumericPoint) get(sumTotMeteredSales);}
  public void setSumTotMeteredSales(BNumericPoint v) {set(sumTotMeteredSales, v, null);}

  public static final Property manAdjForPer = newProperty(0, new BNumericPoint(),null);
  public BNumericPoint getManAdjForPer() {return (BNumericPoint) get(manAdjForPer);}
  public void setManAdjForPer(BNumericPoint v) {set(manAdjForPer, v, null);}

  public static final Property calcInvCurPer = newProperty(0, new BNumericPoint(),null);
  public BNumericPoint getCalcInvCurPer() {return (BNumericPoint) get(calcInvCurPer);}
  public void setCalcInvCurPer(BNumericPoint v) {set(calcInvCurPer, v, null);}

  public static final Property probeMeasInvCurPer = newProperty(0, new BNumericPoint(),null);
  public BNumericPoint getProbeMeasInvCurPer() {return (BNumericPoint) get(probeMeasInvCurPer);}
  public void setProbeMeasInvCurPer(BNumericPoint v) {set(probeMeasInvCurPer, v, null);}

  public static final Property waterLevCurPer = newProperty(0, new BNumericPoint(),null);
  public BNumericPoint getWaterLevCurPer() {return (BNumericPoint) get(waterLevCurPer);}
  public void setWaterLevCurPer(BNumericPoint v) {set(waterLevCurPer, v, null);}

  public static final Property probeCalcInvVar = newProperty(0, new BNumericPoint(),null);
  public BNumericPoint getProbeCalcInvVar() {return (BNumericPoint) get(probeCalcInvVar);}
  public void setProbeCalcInvVar(BNumericPoint v) {set(probeCalcInvVar, v, null);}


  /**
   * Returns the Type that Sys.loadType registered for this class, so the framework can identify
   * instances of it.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTls350IrrDemuxedPointsFolder.class);


    // Binds each point to its field of the demuxed message and sets display facets.
    @Override
    public void started() {

      // The first argument to BDynamicEnum.make is the field ordinal in the
      // BTlsInvRecRowDataTypeEnum range. Ordinals run from 0 here to 12 in the same order as the
      // property declarations, so inserting or reordering a field means renumbering the calls that
      // follow. Each call builds a new enum range and a new proxy extension, which replace
      // whatever the point held before.
      getProductNumber().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350InvRecRowMsgType, BDynamicEnum.make(0, BEnumRange.make(BTlsInvRecRowDataTypeEnum.TYPE))));
      getNumberTanks().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350InvRecRowMsgType, BDynamicEnum.make(1, BEnumRange.make(BTlsInvRecRowDataTypeEnum.TYPE))));
      getTanks().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350InvRecRowMsgType, BDynamicEnum.make(2, BEnumRange.make(BTlsInvRecRowDataTypeEnum.TYPE))));
      getOpenningTime().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350InvRecRowMsgType, BDynamicEnum.make(3, BEnumRange.make(BTlsInvRecRowDataTypeEnum.TYPE))));
      getClosingTime().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350InvRecRowMsgType, BDynamicEnum.make(4, BEnumRange.make(BTlsInvRecRowDataTypeEnum.TYPE))));
      getInvAtPrevClose().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350InvRecRowMsgType, BDynamicEnum.make(5, BEnumRange.make(BTlsInvRecRowDataTypeEnum.TYPE))));
      getSumTotAdjDel().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350InvRecRowMsgType, BDynamicEnum.make(6, BEnumRange.make(BTlsInvRecRowDataTypeEnum.TYPE))));
      getSumTotMeteredSales().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350InvRecRowMsgType, BDynamicEnum.make(7, BEnumRange.make(BTlsInvRecRowDataTypeEnum.TYPE))));
      getManAdjForPer().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350InvRecRowMsgType, BDynamicEnum.make(8, BEnumRange.make(BTlsInvRecRowDataTypeEnum.TYPE))));
      getCalcInvCurPer().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350InvRecRowMsgType, BDynamicEnum.make(9, BEnumRange.make(BTlsInvRecRowDataTypeEnum.TYPE))));
      getProbeMeasInvCurPer().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350InvRecRowMsgType, BDynamicEnum.make(10, BEnumRange.make(BTlsInvRecRowDataTypeEnum.TYPE))));
      getWaterLevCurPer().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350InvRecRowMsgType, BDynamicEnum.make(11, BEnumRange.make(BTlsInvRecRowDataTypeEnum.TYPE))));
      getProbeCalcInvVar().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350InvRecRowMsgType, BDynamicEnum.make(12, BEnumRange.make(BTlsInvRecRowDataTypeEnum.TYPE))));
      // Volume-style points get gallons with precision 0, so they are formatted with no decimal
      // places. productNumber and numberTanks are skipped and keep whatever facets they already
      // have.
      getInvAtPrevClose().setFacets(BFacets.make("units", BUnit.getUnit("gallon"), "precision", BInteger.make(0)));
      getSumTotAdjDel().setFacets(BFacets.make("units", BUnit.getUnit("gallon"), "precision", BInteger.make(0)));
      getSumTotMeteredSales().setFacets(BFacets.make("units", BUnit.getUnit("gallon"), "precision", BInteger.make(0)));
      getManAdjForPer().setFacets(BFacets.make("units", BUnit.getUnit("gallon"), "precision", BInteger.make(0)));
      getCalcInvCurPer().setFacets(BFacets.make("units", BUnit.getUnit("gallon"), "precision", BInteger.make(0)));
      getProbeMeasInvCurPer().setFacets(BFacets.make("units", BUnit.getUnit("gallon"), "precision", BInteger.make(0)));
      // waterLevCurPer is the only point here measured in inches, and it uses precision 1 so a
      // level such as 2.4 keeps its tenth.
      getWaterLevCurPer().setFacets(BFacets.make("units", BUnit.getUnit("inch"), "precision", BInteger.make(1)));
      // probeCalcInvVar uses the same gallon units and precision 0 as the other volume-style
      // points.
      getProbeCalcInvVar().setFacets(BFacets.make("units", BUnit.getUnit("gallon"), "precision", BInteger.make(0)));
    }

}
