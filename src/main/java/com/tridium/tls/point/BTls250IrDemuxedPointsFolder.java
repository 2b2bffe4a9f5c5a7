package com.tridium.tls.point;

import com.tridium.tls.enums.BTls250DataTypeEnum;
import com.tridium.tls.enums.BTlsInvRptDataTypeEnum;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Folder of fourteen points for the TLS-250 inventory report. Each point is filled from one field
 * of that report by a demuxed proxy extension that started() attaches. Every property is declared
 * with flags 0 and a fresh default point. The proxy wiring and facets therefore come from
 * started(), not from the declarations.
 */
@NiagaraType
@NiagaraProperty(
  name = "readTime",
  type = "baja:StringPoint",
  defaultValue = "new BStringPoint()"
)
@NiagaraProperty(
  name = "messageTank",
  type = "baja:NumericPoint",
  defaultValue = "new BNumericPoint()"
)
@NiagaraProperty(
  name = "leakTest",
  type = "baja:BooleanPoint",
  defaultValue = "new BBooleanPoint()"
)
@NiagaraProperty(
  name = "powerReset",
  type = "baja:BooleanPoint",
  defaultValue = "new BBooleanPoint()"
)
@NiagaraProperty(
  name = "externalInput",
  type = "baja:BooleanPoint",
  defaultValue = "new BBooleanPoint()"
)
@NiagaraProperty(
  name = "product",
  type = "baja:NumericPoint",
  defaultValue = "new BNumericPoint()"
)
@NiagaraProperty(
  name = "active",
  type = "baja:BooleanPoint",
  defaultValue = "new BBooleanPoint()"
)
@NiagaraProperty(
  name = "configured",
  type = "baja:BooleanPoint",
  defaultValue = "new BBooleanPoint()"
)
@NiagaraProperty(
  name = "deliveryInProcess",
  type = "baja:BooleanPoint",
  defaultValue = "new BBooleanPoint()"
)
@NiagaraProperty(
  name = "fuelLevel",
  type = "baja:NumericPoint",
  defaultValue = "new BNumericPoint()"
)
@NiagaraProperty(
  name = "volume",
  type = "baja:NumericPoint",
  defaultValue = "new BNumericPoint()"
)
@NiagaraProperty(
  name = "temperature",
  type = "baja:NumericPoint",
  defaultValue = "new BNumericPoint()"
)
@NiagaraProperty(
  name = "ullage",
  type = "baja:NumericPoint",
  defaultValue = "new BNumericPoint()"
)
@NiagaraProperty(
  name = "waterLevel",
  type = "baja:NumericPoint",
  defaultValue = "new BNumericPoint()"
)
/*
 Tls250InventoryReportPointsFolder
 */
public class BTls250IrDemuxedPointsFolder
  extends BTlsPointFolder
{
////////////////////////////////////////////////////////////////
// Property "readTime"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code readTime} property.
   * @see #getReadTime
   * @see #setReadTime
   */
  public static final Property readTime = newProperty(0, new BStringPoint(), null);
  
  /**
   * Get the {@code readTime} property.
   * @see #readTime
   */
  public BStringPoint getReadTime() { return (BStringPoint)get(readTime); }
  
  /**
   * Set the {@code readTime} property.
   * @see #readTime
   */
  public void setReadTime(BStringPoint v) { set(readTime, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "messageTank"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code messageTank} property.
   * @see #getMessageTank
   * @see #setMessageTank
   */
  public static final Property messageTank = newProperty(0, new BNumericPoint(), null);
  
  /**
   * Get the {@code messageTank} property.
   * @see #messageTank
   */
  public BNumericPoint getMessageTank() { return (BNumericPoint)get(messageTank); }
  
  /**
   * Set the {@code messageTank} property.
   * @see #messageTank
   */
  public void setMessageTank(BNumericPoint v) { set(messageTank, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "leakTest"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code leakTest} property.
   * @see #getLeakTest
   * @see #setLeakTest
   */
  public static final Property leakTest = newProperty(0, new BBooleanPoint(), null);
  
  /**
   * Get the {@code leakTest} property.
   * @see #leakTest
   */
  public BBooleanPoint getLeakTest() { return (BBooleanPoint)get(leakTest); }
  
  /**
   * Set the {@code leakTest} property.
   * @see #leakTest
   */
  public void setLeakTest(BBooleanPoint v) { set(leakTest, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "powerReset"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code powerReset} property.
   * @see #getPowerReset
   * @see #setPowerReset
   */
  public static final Property powerReset = newProperty(0, new BBooleanPoint(), null);
  
  /**
   * Get the {@code powerReset} property.
   * @see #powerReset
   */
  public BBooleanPoint getPowerReset() { return (BBooleanPoint)get(powerReset); }
  
  /**
   * Set the {@code powerReset} property.
   * @see #powerReset
   */
  public void setPowerReset(BBooleanPoint v) { set(powerReset, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "externalInput"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code externalInput} property.
   * @see #getExternalInput
   * @see #setExternalInput
   */
  public static final Property externalInput = newProperty(0, new BBooleanPoint(), null);
  
  /**
   * Get the {@code externalInput} property.
   * @see #externalInput
   */
  public BBooleanPoint getExternalInput() { return (BBooleanPoint)get(externalInput); }
  
  /**
   * Set the {@code externalInput} property.
   * @see #externalInput
   */
  public void setExternalInput(BBooleanPoint v) { set(externalInput, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "product"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code product} property.
   * @see #getProduct
   * @see #setProduct
   */
  public static final Property product = newProperty(0, new BNumericPoint(), null);
  
  /**
   * Get the {@code product} property.
   * @see #product
   */
  public BNumericPoint getProduct() { return (BNumericPoint)get(product); }
  
  /**
   * Set the {@code product} property.
   * @see #product
   */
  public void setProduct(BNumericPoint v) { set(product, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "active"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code active} property.
   * @see #getActive
   * @see #setActive
   */
  public static final Property active = newProperty(0, new BBooleanPoint(), null);
  
  /**
   * Get the {@code active} property.
   * @see #active
   */
  public BBooleanPoint getActive() { return (BBooleanPoint)get(active); }
  
  /**
   * Set the {@code active} property.
   * @see #active
   */
  public void setActive(BBooleanPoint v) { set(active, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "configured"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code configured} property.
   * @see #getConfigured
   * @see #setConfigured
   */
  public static final Property configured = newProperty(0, new BBooleanPoint(), null);
  
  /**
   * Get the {@code configured} property.
   * @see #configured
   */
  public BBooleanPoint getConfigured() { return (BBooleanPoint)get(configured); }
  
  /**
   * Set the {@code configured} property.
   * @see #configured
   */
  public void setConfigured(BBooleanPoint v) { set(configured, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "deliveryInProcess"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code deliveryInProcess} property.
   * @see #getDeliveryInProcess
   * @see #setDeliveryInProcess
   */
  public static final Property deliveryInProcess = newProperty(0, new BBooleanPoint(), null);
  
  /**
   * Get the {@code deliveryInProcess} property.
   * @see #deliveryInProcess
   */
  public BBooleanPoint getDeliveryInProcess() { return (BBooleanPoint)get(deliveryInProcess); }
  
  /**
   * Set the {@code deliveryInProcess} property.
   * @see #deliveryInProcess
   */
  public void setDeliveryInProcess(BBooleanPoint v) { set(deliveryInProcess, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "fuelLevel"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code fuelLevel} property.
   * @see #getFuelLevel
   * @see #setFuelLevel
   */
  public static final Property fuelLevel = newProperty(0, new BNumericPoint(), null);
  
  /**
   * Get the {@code fuelLevel} property.
   * @see #fuelLevel
   */
  public BNumericPoint getFuelLevel() { return (BNumericPoint)get(fuelLevel); }
  
  /**
   * Set the {@code fuelLevel} property.
   * @see #fuelLevel
   */
  public void setFuelLevel(BNumericPoint v) { set(fuelLevel, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "volume"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code volume} property.
   * @see #getVolume
   * @see #setVolume
   */
  public static final Property volume = newProperty(0, new BNumericPoint(), null);
  
  /**
   * Get the {@code volume} property.
   * @see #volume
   */
  public BNumericPoint getVolume() { return (BNumericPoint)get(volume); }
  
  /**
   * Set the {@code volume} property.
   * @see #volume
   */
  public void setVolume(BNumericPoint v) { set(volume, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "temperature"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code temperature} property.
   * @see #getTemperature
   * @see #setTemperature
   */
  public static final Property temperature = newProperty(0, new BNumericPoint(), null);
  
  /**
   * Get the {@code temperature} property.
   * @see #temperature
   */
  public BNumericPoint getTemperature() { return (BNumericPoint)get(temperature); }
  
  /**
   * Set the {@code temperature} property.
   * @see #temperature
   */
  public void setTemperature(BNumericPoint v) { set(temperature, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "ullage"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code ullage} property.
   * @see #getUllage
   * @see #setUllage
   */
  public static final Property ullage = newProperty(0, new BNumericPoint(), null);
  
  /**
   * Get the {@code ullage} property.
   * @see #ullage
   */
  public BNumericPoint getUllage() { return (BNumericPoint)get(ullage); }
  
  /**
   * Set the {@code ullage} property.
   * @see #ullage
   */
  public void setUllage(BNumericPoint v) { set(ullage, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "waterLevel"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code waterLevel} property.
   * @see #getWaterLevel
   * @see #setWaterLevel
   */
  public static final Property waterLevel = newProperty(0, new BNumericPoint(), null);
  
  /**
   * Get the {@code waterLevel} property.
   * @see #waterLevel
   */
  public BNumericPoint getWaterLevel() { return (BNumericPoint)get(waterLevel); }
  
  /**
   * Set the {@code waterLevel} property.
   * @see #waterLevel
   */
  public void setWaterLevel(BNumericPoint v) { set(waterLevel, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  // Type registration must stay in step with the class name. The slot declarations above are kept
  // in the same shape that the NiagaraType and NiagaraProperty annotations describe.
  public static final Type TYPE = Sys.loadType(BTls250IrDemuxedPointsFolder.class);
  
  ////////////////////////////////////////////////////////////////
  // Point Configuration
  ////////////////////////////////////////////////////////////////
  
  // Each point reads one field of the inventory report, selected by its ordinal in the data type enum.
  @Override
  public void started()
  {
    // Every point uses the same message type, Tls250InvRptMsgType. Only the ordinal passed to
    // BDynamicEnum.make differs, and it picks the field within BTlsInvRptDataTypeEnum. readTime
    // reads ordinal 0.
    getReadTime().setProxyExt(new BTls250DemuxedProxyExt(BTls250DataTypeEnum.Tls250InvRptMsgType, BDynamicEnum.make(0,
        BEnumRange.make(BTlsInvRptDataTypeEnum.TYPE))));
    // Ordinals run in property order, one per point: messageTank 1, leakTest 2, powerReset 3,
    // externalInput 4. Renumbering the enum shifts which field each point shows.
    getMessageTank().setProxyExt(new BTls250DemuxedProxyExt(BTls250DataTypeEnum.Tls250InvRptMsgType, BDynamicEnum.make(1,
      BEnumRange.make(BTlsInvRptDataTypeEnum.TYPE))));
    getLeakTest().setProxyExt(new BTls250DemuxedProxyExt(BTls250DataTypeEnum.Tls250InvRptMsgType, BDynamicEnum.make(2,
      BEnumRange.make(BTlsInvRptDataTypeEnum.TYPE))));
    getPowerReset().setProxyExt(new BTls250DemuxedProxyExt(BTls250DataTypeEnum.Tls250InvRptMsgType, BDynamicEnum.make(3,
      BEnumRange.make(BTlsInvRptDataTypeEnum.TYPE))));
    getExternalInput().setProxyExt(new BTls250DemuxedProxyExt(BTls250DataTypeEnum.Tls250InvRptMsgType, BDynamicEnum.make(4,
      BEnumRange.make(BTlsInvRptDataTypeEnum.TYPE))));
    // product reads ordinal 5, active reads 6 and configured reads 7.
    getProduct().setProxyExt(new BTls250DemuxedProxyExt(BTls250DataTypeEnum.Tls250InvRptMsgType, BDynamicEnum.make(5,
      BEnumRange.make(BTlsInvRptDataTypeEnum.TYPE))));
    getActive().setProxyExt(new BTls250DemuxedProxyExt(BTls250DataTypeEnum.Tls250InvRptMsgType, BDynamicEnum.make(6,
      BEnumRange.make(BTlsInvRptDataTypeEnum.TYPE))));
    getConfigured().setProxyExt(new BTls250DemuxedProxyExt(BTls250DataTypeEnum.Tls250InvRptMsgType, BDynamicEnum.make(7,
      BEnumRange.make(BTlsInvRptDataTypeEnum.TYPE))));
    // deliveryInProcess reads ordinal 9, so no point in this folder reads ordinal 8. The remaining
    // numeric fields continue from 10 upward.
    getDeliveryInProcess().setProxyExt(new BTls250DemuxedProxyExt(BTls250DataTypeEnum.Tls250InvRptMsgType, BDynamicEnum.make(
      9, BEnumRange.make(BTlsInvRptDataTypeEnum.TYPE))));
    // fuelLevel 10, volume 11, temperature 12, ullage 13 and waterLevel 14 close the sequence.
    // Each ordinal must stay within the range built from BTlsInvRptDataTypeEnum.TYPE.
    getFuelLevel().setProxyExt(new BTls250DemuxedProxyExt(BTls250DataTypeEnum.Tls250InvRptMsgType, BDynamicEnum.make(10,
      BEnumRange.make(BTlsInvRptDataTypeEnum.TYPE))));
    getVolume().setProxyExt(new BTls250DemuxedProxyExt(BTls250DataTypeEnum.Tls250InvRptMsgType, BDynamicEnum.make(11,
      BEnumRange.make(BTlsInvRptDataTypeEnum.TYPE))));
    getTemperature().setProxyExt(new BTls250DemuxedProxyExt(BTls250DataTypeEnum.Tls250InvRptMsgType, BDynamicEnum.make(12,
      BEnumRange.make(BTlsInvRptDataTypeEnum.TYPE))));
    getUllage().setProxyExt(new BTls250DemuxedProxyExt(BTls250DataTypeEnum.Tls250InvRptMsgType, BDynamicEnum.make(13,
      BEnumRange.make(BTlsInvRptDataTypeEnum.TYPE))));
    // started() runs on every component start. Each start replaces the proxy extension on every
    // point with a newly built one, so settings changed on an earlier extension do not survive a
    // restart.
    getWaterLevel().setProxyExt(new BTls250DemuxedProxyExt(BTls250DataTypeEnum.Tls250InvRptMsgType, BDynamicEnum.make(
      14, BEnumRange.make(BTlsInvRptDataTypeEnum.TYPE))));
    
    // Tank and product numbers are shown with zero decimal places and no unit. For example, a
    // value of 3.0 displays as 3.
    getMessageTank().setFacets(BFacets.make(BFacets.PRECISION, BInteger.make(0)));
    getProduct().setFacets(BFacets.make(BFacets.PRECISION, BInteger.make(0)));
    // Level readings are shown in inches with one decimal place. For example, 42.37 displays as
    // 42.4.
    getFuelLevel().setFacets(BFacets.make(BFacets.UNITS, BUnit.getUnit("inch"),
      BFacets.PRECISION, BInteger.make(1)));
    // Volume and ullage share the gallon unit, so the two can be compared directly on screen.
    getVolume().setFacets(BFacets.make(BFacets.UNITS, BUnit.getUnit("gallon"),
      BFacets.PRECISION, BInteger.make(1)));
    // Temperature is shown in Fahrenheit with one decimal place. Facets only affect display, and
    // the value delivered by the proxy is not converted.
    getTemperature().setFacets(BFacets.make(BFacets.UNITS, BUnit.getUnit("fahrenheit"),
      BFacets.PRECISION, BInteger.make(1)));
    getUllage().setFacets(BFacets.make(BFacets.UNITS, BUnit.getUnit("gallon"),
      BFacets.PRECISION, BInteger.make(1)));
    // Facets are reset on every start, so facet edits made by a user are overwritten the next time
    // the component starts.
    getWaterLevel().setFacets(BFacets.make(BFacets.UNITS, BUnit.getUnit("inch"),
      BFacets.PRECISION, BInteger.make(1)));
  }
}
