/*
 * Holds twelve proxy points, two string, three boolean and seven numeric, and each one takes one
 * field of a Tls350InTankInvMsgType message. Each point is a frame property whose default is a new
 * point instance, and typed getters and setters give access to it. When the component starts,
 * started() attaches a BTls350DemuxedProxyExt to every point. Each extension is keyed by that
 * message type and by an ordinal from 1 to 12 in the BTlsInTankInvDataTypeEnum range. started()
 * then sets units and a precision of 1 on all seven numeric points. These bindings are built again
 * each time the component starts.
 */
package com.tridium.tls.point;

import com.tridium.tls.enums.BTls350DataTypeEnum;
import com.tridium.tls.enums.BTlsInTankInvDataTypeEnum;

import javax.baja.control.BBooleanPoint;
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

public class BTls350ItiDemuxedPointsFolder
 extends BTlsPointFolder

{

  /**
   * Every property here uses flags 0 and no slot facets. Its default is a new, unbound point that
   * started() later binds to a message field.
   */
  public static final Property readTime = newProperty(0, new BStringPoint(),null);
  public BStringPoint getReadTime() {return (BStringPoint)get(readTime);}
  public void setReadTime(BStringPoint v) {set(readTime, v, null);}

  public static final Property productCode = newProperty(0, new BStringPoint(),null);
  public BStringPoint getProductCode() {return (BStringPoint) get(productCode);}
  public void setProductCode(BStringPoint v) {set(productCode, v, null);}

  /**
   * The three boolean points hold the flag fields at ordinals 3 to 5, and started() gives them no
   * facets.
   */
  public static final Property delInProgress = newProperty(0, new BBooleanPoint(),null);
  public BBooleanPoint getDelInProgress() {return (BBooleanPoint)get(delInProgress);}
  public void setDelInProgress(BBooleanPoint v) {set(delInProgress, v, null);}

  public static final Property leakTestInProg = newProperty(0, new BBooleanPoint(),null);
  public BBooleanPoint getLeakTestInProg() {return (BBooleanPoint) get(leakTestInProg);}
  public void setLeakTestInProg(BBooleanPoint v) {set(leakTestInProg, v, null);}

  public static final Property invlFuelHgtAlm = newProperty(0, new BBooleanPoint(),null);
  public BBooleanPoint getInvlFuelHgtAlm() {return (BBooleanPoint) get(invlFuelHgtAlm);}
  public void setInvlFuelHgtAlm(BBooleanPoint v) {set(invlFuelHgtAlm, v, null);}

  /**
   * The seven numeric points that follow take ordinals 6 to 12, and started() gives each of them
   * units and precision.
   */
  public static final Property volume = newProperty(0, new BNumericPoint(),null);
  public BNumericPoint getVolume() {return (BNumericPoint) get(volume);}
  public void setVolume(BNumericPoint v) {set(volume, v, null);}

  public static final Property tcVolume = newProperty(0, new BNumericPoint(),null);
  public BNumericPoint getTcVolume() {return (BNumericPoint) get(tcVolume);}
  public void setTcVolume(BNumericPoint v) {set(tcVolume, v, null);}

  public static final Property ullage = newProperty(0, new BNumericPoint(),null);
  public BNumericPoint getUllage() {return (BNumericPoint) get(ullage);}
  public void setUllage(BNumericPoint v) {set(ullage, v, null);}

  public static final Property fuelLevel = newProperty(0, new BNumericPoint(),null);
  public BNumericPoint getFuelLevel() {return (BNumericPoint) get(fuelLevel);}
  public void setFuelLevel(BNumericPoint v) {set(fuelLevel, v, null);}

  public static final Property waterLevel = newProperty(0, new BNumericPoint(),null);
  public BNumericPoint getWaterLevel() {return (BNumericPoint) get(waterLevel);}
  public void setWaterLevel(BNumericPoint v) {set(waterLevel, v, null);}

  public static final Property temperature = newProperty(0, new BNumericPoint(),null);
  public BNumericPoint getTemperature() {return (BNumericPoint) get(temperature);}
  public void setTemperature(BNumericPoint v) {set(temperature, v, null);}

  public static final Property waterVolume = newProperty(0, new BNumericPoint(),null);
  public BNumericPoint getWaterVolume() {return (BNumericPoint) get(waterVolume);}
  public void setWaterVolume(BNumericPoint v) {set(waterVolume, v, null);}


  /**
   * Returns the Type that Sys.loadType registered for this class, so the framework can identify
   * instances of it.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTls350ItiDemuxedPointsFolder.class);


    // Binds each point to its field of the demuxed message and sets display facets.
    @Override
    public void started() {
      // Ordinals in this folder start at 1 and follow declaration order up to 12, so ordinal 0 of
      // BTlsInTankInvDataTypeEnum is not bound to any point. Adding a field means choosing its
      // ordinal in that enum and adding a matching call here. Each call builds a new proxy
      // extension and enum range that replace what the point held before.
      getReadTime().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350InTankInvMsgType, BDynamicEnum.make(1, BEnumRange.make(BTlsInTankInvDataTypeEnum.TYPE))));
      getProductCode().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350InTankInvMsgType, BDynamicEnum.make(2, BEnumRange.make(BTlsInTankInvDataTypeEnum.TYPE))));
      getDelInProgress().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350InTankInvMsgType, BDynamicEnum.make(3, BEnumRange.make(BTlsInTankInvDataTypeEnum.TYPE))));
      getLeakTestInProg().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350InTankInvMsgType, BDynamicEnum.make(4, BEnumRange.make(BTlsInTankInvDataTypeEnum.TYPE))));
      getInvlFuelHgtAlm().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350InTankInvMsgType, BDynamicEnum.make(5, BEnumRange.make(BTlsInTankInvDataTypeEnum.TYPE))));
      getVolume().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350InTankInvMsgType, BDynamicEnum.make(6, BEnumRange.make(BTlsInTankInvDataTypeEnum.TYPE))));
      getTcVolume().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350InTankInvMsgType, BDynamicEnum.make(7, BEnumRange.make(BTlsInTankInvDataTypeEnum.TYPE))));
      getUllage().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350InTankInvMsgType, BDynamicEnum.make(8, BEnumRange.make(BTlsInTankInvDataTypeEnum.TYPE))));
      getFuelLevel().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350InTankInvMsgType, BDynamicEnum.make(9, BEnumRange.make(BTlsInTankInvDataTypeEnum.TYPE))));
      getWaterLevel().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350InTankInvMsgType, BDynamicEnum.make(10, BEnumRange.make(BTlsInTankInvDataTypeEnum.TYPE))));
      getTemperature().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350InTankInvMsgType, BDynamicEnum.make(11, BEnumRange.make(BTlsInTankInvDataTypeEnum.TYPE))));
      getWaterVolume().setProxyExt(new BTls350DemuxedProxyExt(BTls350DataTypeEnum.Tls350InTankInvMsgType, BDynamicEnum.make(12, BEnumRange.make(BTlsInTankInvDataTypeEnum.TYPE))));

      // Every numeric point uses precision 1, which formats values to one decimal place, so a
      // volume of 5012.3 gallons keeps its tenth.
      getVolume().setFacets(BFacets.make("units", BUnit.getUnit("gallon"), "precision", BInteger.make(1)));
      getTcVolume().setFacets(BFacets.make("units", BUnit.getUnit("gallon"), "precision", BInteger.make(1)));
      getUllage().setFacets(BFacets.make("units", BUnit.getUnit("gallon"), "precision", BInteger.make(1)));
      // fuelLevel and waterLevel are lengths in inches. The four volume-style points (volume,
      // tcVolume, ullage and waterVolume) are in gallons.
      getFuelLevel().setFacets(BFacets.make("units", BUnit.getUnit("inch"), "precision", BInteger.make(1)));
      getWaterLevel().setFacets(BFacets.make("units", BUnit.getUnit("inch"), "precision", BInteger.make(1)));
      // temperature is the only point in fahrenheit.
      getTemperature().setFacets(BFacets.make("units", BUnit.getUnit("fahrenheit"), "precision", BInteger.make(1)));
      getWaterVolume().setFacets(BFacets.make("units", BUnit.getUnit("gallon"), "precision", BInteger.make(1)));
    }


}
