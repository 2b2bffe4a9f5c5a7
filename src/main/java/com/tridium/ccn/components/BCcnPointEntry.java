package com.tridium.ccn.components;

import com.tridium.ccn.enums.BCcnAlarmStatusEnum;
import com.tridium.ccn.enums.BCcnForceLevelEnum;

import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A point (field) read from a PIC, FID or data table: its name and description, where its value
 * sits in the table (block, offset, index), its data type, display, units, limits, alarm status,
 * force level and value as the controller reported them.
 */
public final class BCcnPointEntry extends BComponent
{
  /**
   * Every field is read-only to users and is set only through these setters. The numeric fields
   * default to 0 and the text fields to empty until a learned point fills them.
   */
  public static final Property fieldName = newProperty(Flags.READONLY, "", null);
  public String getFieldName() { return getString(fieldName); }
  public void setFieldName(String v) { setString(fieldName, v, null); }

  /**
   * The value is located by valueBlock together with valueBlockOffset, and within the table by
   * fieldIndex. Change them as a set, or the value is looked for in the wrong place.
   */
  public static final Property valueBlock = newProperty(Flags.READONLY, 0, null);
  public int getValueBlock() { return getInt(valueBlock); }
  public void setValueBlock(int v) { setInt(valueBlock, v, null); }

  public static final Property description = newProperty(Flags.READONLY, "", null);
  public String getDescription() { return getString(description); }
  public void setDescription(String v) { setString(description, v, null); }

  public static final Property fieldIndex = newProperty(Flags.READONLY, 0, null);
  public int getFieldIndex() { return getInt(fieldIndex); }
  public void setFieldIndex(int v) { setInt(fieldIndex, v, null); }

  public static final Property pointDataType = newProperty(Flags.READONLY, 0, null);
  public int getPointDataType() { return getInt(pointDataType); }
  public void setPointDataType(int v) { setInt(pointDataType, v, null); }

  public static final Property dataTypeEnum = newProperty(Flags.READONLY, "", null);
  public String getDataTypeEnum() { return getString(dataTypeEnum); }
  public void setDataTypeEnum(String v) { setString(dataTypeEnum, v, null); }

  public static final Property displayType = newProperty(Flags.READONLY, 0, null);
  public int getDisplayType() { return getInt(displayType); }
  public void setDisplayType(int v) { setInt(displayType, v, null); }

  public static final Property displayDigits = newProperty(Flags.READONLY, 0, null);
  public int getDisplayDigits() { return getInt(displayDigits); }
  public void setDisplayDigits(int v) { setInt(displayDigits, v, null); }

  public static final Property fieldByteCount = newProperty(Flags.READONLY, 0, null);
  public int getFieldByteCount() { return getInt(fieldByteCount); }
  public void setFieldByteCount(int v) { setInt(fieldByteCount, v, null); }

  public static final Property discreteTextOffset = newProperty(Flags.READONLY, 0, null);
  public int getDiscreteTextOffset() { return getInt(discreteTextOffset); }
  public void setDiscreteTextOffset(int v) { setInt(discreteTextOffset, v, null); }

  public static final Property configFlags = newProperty(Flags.READONLY, 0, null);
  public int getConfigFlags() { return getInt(configFlags); }
  public void setConfigFlags(int v) { setInt(configFlags, v, null); }

  public static final Property units = newProperty(Flags.READONLY, 0, null);
  public int getUnits() { return getInt(units); }
  public void setUnits(int v) { setInt(units, v, null); }

  public static final Property unitsEnum = newProperty(Flags.READONLY, "", null);
  public String getUnitsEnum() { return getString(unitsEnum); }
  public void setUnitsEnum(String v) { setString(unitsEnum, v, null); }

  /**
   * This is the offset of the value inside valueBlock, not inside the whole table.
   */
  public static final Property valueBlockOffset = newProperty(Flags.READONLY, 0, null);
  public int getValueBlockOffset() { return getInt(valueBlockOffset); }
  public void setValueBlockOffset(int v) { setInt(valueBlockOffset, v, null); }

  /**
   * This defaults to normal. BCcnAlarmStatusEnum.make maps any code outside its range to normal,
   * so an unknown status shows as normal rather than null.
   */
  public static final Property alrmStatus = newProperty(Flags.READONLY, BCcnAlarmStatusEnum.normal, null);
  public BCcnAlarmStatusEnum getAlrmStatus() { return (BCcnAlarmStatusEnum)get(alrmStatus); }
  public void setAlrmStatus(BCcnAlarmStatusEnum v) { set(alrmStatus, v, null); }

  /**
   * This defaults to notForced. BCcnForceLevelEnum.make maps any code outside 0..8 to notForced,
   * so an unknown level shows as not forced.
   */
  public static final Property forceLevel = newProperty(Flags.READONLY, BCcnForceLevelEnum.notForced, null);
  public BCcnForceLevelEnum getForceLevel() { return (BCcnForceLevelEnum)get(forceLevel); }
  public void setForceLevel(BCcnForceLevelEnum v) { set(forceLevel, v, null); }

  /**
   * The high limit has its own block and offset, apart from the value's, so it is located
   * separately. The low limit below works the same way.
   */
  public static final Property hiLimit = newProperty(Flags.READONLY, 0d, null);
  public double getHiLimit() { return getDouble(hiLimit); }
  public void setHiLimit(double v) { setDouble(hiLimit, v, null); }

  public static final Property hiLimitBlock = newProperty(Flags.READONLY, 0, null);
  public int getHiLimitBlock() { return getInt(hiLimitBlock); }
  public void setHiLimitBlock(int v) { setInt(hiLimitBlock, v, null); }

  public static final Property hiLimitBlockOffset = newProperty(Flags.READONLY, 0, null);
  public int getHiLimitBlockOffset() { return getInt(hiLimitBlockOffset); }
  public void setHiLimitBlockOffset(int v) { setInt(hiLimitBlockOffset, v, null); }

  public static final Property loLimit = newProperty(Flags.READONLY, 0d, null);
  public double getLoLimit() { return getDouble(loLimit); }
  public void setLoLimit(double v) { setDouble(loLimit, v, null); }

  public static final Property loLimitBlock = newProperty(Flags.READONLY, 0, null);
  public int getLoLimitBlock() { return getInt(loLimitBlock); }
  public void setLoLimitBlock(int v) { setInt(loLimitBlock, v, null); }

  public static final Property loLimitBlockOffset = newProperty(Flags.READONLY, 0, null);
  public int getLoLimitBlockOffset() { return getInt(loLimitBlockOffset); }
  public void setLoLimitBlockOffset(int v) { setInt(loLimitBlockOffset, v, null); }

  public static final Property variableNo = newProperty(Flags.READONLY, 0, null);
  public int getVariableNo() { return getInt(variableNo); }
  public void setVariableNo(int v) { setInt(variableNo, v, null); }

  /**
   * The value is held as text whatever its data type, so no display digits or units are applied to
   * it here.
   */
  public static final Property pointValue = newProperty(Flags.READONLY, "", null);
  public String getPointValue() { return getString(pointValue); }
  public void setPointValue(String v) { setString(pointValue, v, null); }

  public static final Property forceableFlag = newProperty(Flags.READONLY, false, null);
  public boolean getForceableFlag() { return getBoolean(forceableFlag); }
  public void setForceableFlag(boolean v) { setBoolean(forceableFlag, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnPointEntry.class);
}
