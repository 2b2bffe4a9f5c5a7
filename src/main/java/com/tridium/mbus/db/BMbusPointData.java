package com.tridium.mbus.db;

import com.tridium.mbus.enums.BMbusFunction;
import com.tridium.mbus.enums.BMbusNumberType;
import com.tridium.mbus.enums.BMbusOrthogonalDescription;
import com.tridium.mbus.enums.BMbusUnit;

import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * One data record of a meter as decoded from its RSP_UD frames: what it is (description, unit,
 * orthogonal description, function, exponent), where it is (record, cycle and message slot
 * numbers, storage number, readout mode) and the value last read.
 */
public class BMbusPointData extends BComponent
{
  /**
   * Every property uses flags 0. The enum properties start at their first ordinal (none,
   * instantaneous, notKnown).
   */
  public static final Property unit = newProperty(0, BMbusUnit.none, null);
  public static final Property description = newProperty(0, "", null);
  public static final Property orthogonalDescription = newProperty(0, BMbusOrthogonalDescription.none, null);
  public static final Property function = newProperty(0, BMbusFunction.instantaneous, null);
  public static final Property exponent = newProperty(0, 0, null);
  /**
   * The default is a BStatusString, but setValue takes any BStatusValue, so callers must not
   * assume the stored value is a string.
   */
  public static final Property value = newProperty(0, new BStatusString(), null);
  public static final Property storageNumber = newProperty(0, 0, null);
  /**
   * The record number starts at 1. The storage, cycle and message slot numbers start at 0.
   */
  public static final Property recordNumber = newProperty(0, 1, null);
  public static final Property cycleNumber = newProperty(0, 0, null);
  public static final Property messageSlotNumber = newProperty(0, 0, null);
  /**
   * The device mode is a plain int with default 0, not an enum.
   */
  public static final Property deviceMode = newProperty(0, 0, null);
  /**
   * The number type stays at notKnown independently of the value's default type.
   */
  public static final Property numberType = newProperty(0, BMbusNumberType.notKnown, null);

  public BMbusUnit getUnit() { return (BMbusUnit)get(unit); }
  public void setUnit(BMbusUnit v) { set(unit, v, null); }
  public String getDescription() { return getString(description); }
  public void setDescription(String v) { setString(description, v, null); }
  public BMbusOrthogonalDescription getOrthogonalDescription() { return (BMbusOrthogonalDescription)get(orthogonalDescription); }
  public void setOrthogonalDescription(BMbusOrthogonalDescription v) { set(orthogonalDescription, v, null); }
  public BMbusFunction getFunction() { return (BMbusFunction)get(function); }
  public void setFunction(BMbusFunction v) { set(function, v, null); }
  public int getExponent() { return getInt(exponent); }
  public void setExponent(int v) { setInt(exponent, v, null); }
  public BStatusValue getValue() { return (BStatusValue)get(value); }
  public void setValue(BStatusValue v) { set(value, v, null); }
  public int getStorageNumber() { return getInt(storageNumber); }
  public void setStorageNumber(int v) { setInt(storageNumber, v, null); }
  public int getRecordNumber() { return getInt(recordNumber); }
  public void setRecordNumber(int v) { setInt(recordNumber, v, null); }
  public int getCycleNumber() { return getInt(cycleNumber); }
  public void setCycleNumber(int v) { setInt(cycleNumber, v, null); }
  public int getMessageSlotNumber() { return getInt(messageSlotNumber); }
  public void setMessageSlotNumber(int v) { setInt(messageSlotNumber, v, null); }
  public int getDeviceMode() { return getInt(deviceMode); }
  public void setDeviceMode(int v) { setInt(deviceMode, v, null); }
  public BMbusNumberType getNumberType() { return (BMbusNumberType)get(numberType); }
  public void setNumberType(BMbusNumberType v) { set(numberType, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusPointData.class);
}
