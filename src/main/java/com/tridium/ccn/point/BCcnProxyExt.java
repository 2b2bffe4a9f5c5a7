package com.tridium.ccn.point;

import javax.baja.driver.point.BReadWriteMode;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnProxyExt is the proxy of a CCN point: the point's field in its table, the learned entry's
 * fields copied onto it.
 */
public class BCcnProxyExt extends javax.baja.driver.point.BProxyExt
{
  public static final Property fieldName = newProperty(0, "", null);
  public String getFieldName() { return getString(fieldName); }
  public void setFieldName(String v) { setString(fieldName, v, null); }

  /**
   * toPoint sets this to the point's own block index, since the value lives in the same block as
   * the rest of the record.
   */
  public static final Property valueBlock = newProperty(0, 0, null);
  public int getValueBlock() { return getInt(valueBlock); }
  public void setValueBlock(int v) { setInt(valueBlock, v, null); }

  public static final Property description = newProperty(0, "", null);
  public String getDescription() { return getString(description); }
  public void setDescription(String v) { setString(description, v, null); }

  /**
   * Zero-based block index. variableNo is this plus one.
   */
  public static final Property fieldIndex = newProperty(0, 0, null);
  public int getFieldIndex() { return getInt(fieldIndex); }
  public void setFieldIndex(int v) { setInt(fieldIndex, v, null); }

  /**
   * 1 or 2 numeric, 5 discrete, 9 text, and 10, 11, 14 or 18 for their read-only kinds. This code
   * picks the control point class.
   */
  public static final Property pointDataType = newProperty(0, 0, null);
  public int getPointDataType() { return getInt(pointDataType); }
  public void setPointDataType(int v) { setInt(pointDataType, v, null); }

  public static final Property dataTypeEnum = newProperty(0, "", null);
  public String getDataTypeEnum() { return getString(dataTypeEnum); }
  public void setDataTypeEnum(String v) { setString(dataTypeEnum, v, null); }

  /**
   * Learned points carry their data type code here as well.
   */
  public static final Property displayType = newProperty(0, 0, null);
  public int getDisplayType() { return getInt(displayType); }
  public void setDisplayType(int v) { setInt(displayType, v, null); }

  /**
   * Raw digits byte from the record, kept as read.
   */
  public static final Property displayDigits = newProperty(0, 0, null);
  public int getDisplayDigits() { return getInt(displayDigits); }
  public void setDisplayDigits(int v) { setInt(displayDigits, v, null); }

  /**
   * 8 bytes for text (codes 9 and 18), otherwise 4.
   */
  public static final Property fieldByteCount = newProperty(0, 0, null);
  public int getFieldByteCount() { return getInt(fieldByteCount); }
  public void setFieldByteCount(int v) { setInt(fieldByteCount, v, null); }

  /**
   * Chooses the pair of state texts in CcnRspPicPocUtil. Values outside 0 to 7 show Active and
   * Inactive.
   */
  public static final Property discreteTextOffset = newProperty(0, 0, null);
  public int getDiscreteTextOffset() { return getInt(discreteTextOffset); }
  public void setDiscreteTextOffset(int v) { setInt(discreteTextOffset, v, null); }

  public static final Property configFlags = newProperty(0, 0, null);
  public int getConfigFlags() { return getInt(configFlags); }
  public void setConfigFlags(int v) { setInt(configFlags, v, null); }

  /**
   * An index into getUnitsString, so 2 shows "degC". Unknown codes show empty text.
   */
  public static final Property units = newProperty(0, 0, null);
  public int getUnits() { return getInt(units); }
  public void setUnits(int v) { setInt(units, v, null); }

  public static final Property unitsEnum = newProperty(0, "", null);
  public String getUnitsEnum() { return getString(unitsEnum); }
  public void setUnitsEnum(String v) { setString(unitsEnum, v, null); }

  /**
   * Byte offset of the value within its block: 32 for learned points.
   */
  public static final Property valueBlockOffset = newProperty(0, 0, null);
  public int getValueBlockOffset() { return getInt(valueBlockOffset); }
  public void setValueBlockOffset(int v) { setInt(valueBlockOffset, v, null); }

  /**
   * Holds the alarm status enum's tag, not the enum itself.
   */
  public static final Property fieldStatus = newProperty(0, "", null);
  public String getFieldStatus() { return getString(fieldStatus); }
  public void setFieldStatus(String v) { setString(fieldStatus, v, null); }

  /**
   * Display text such as "3 Service", or empty when not forced.
   */
  public static final Property forceLevel = newProperty(0, "", null);
  public String getForceLevel() { return getString(forceLevel); }
  public void setForceLevel(String v) { setString(forceLevel, v, null); }

  public static final Property hiLimit = newProperty(0, 0d, null);
  public double getHiLimit() { return getDouble(hiLimit); }
  public void setHiLimit(double v) { setDouble(hiLimit, v, null); }

  /**
   * The high limit sits in the same block at offset 45, and the low limit at offset 49, each a
   * 4-byte float.
   */
  public static final Property hiLimitBlock = newProperty(0, 0, null);
  public int getHiLimitBlock() { return getInt(hiLimitBlock); }
  public void setHiLimitBlock(int v) { setInt(hiLimitBlock, v, null); }

  public static final Property hiLimitBlockOffset = newProperty(0, 0, null);
  public int getHiLimitBlockOffset() { return getInt(hiLimitBlockOffset); }
  public void setHiLimitBlockOffset(int v) { setInt(hiLimitBlockOffset, v, null); }

  public static final Property loLimit = newProperty(0, 0d, null);
  public double getLoLimit() { return getDouble(loLimit); }
  public void setLoLimit(double v) { setDouble(loLimit, v, null); }

  public static final Property loLimitBlock = newProperty(0, 0, null);
  public int getLoLimitBlock() { return getInt(loLimitBlock); }
  public void setLoLimitBlock(int v) { setInt(loLimitBlock, v, null); }

  public static final Property loLimitBlockOffset = newProperty(0, 0, null);
  public int getLoLimitBlockOffset() { return getInt(loLimitBlockOffset); }
  public void setLoLimitBlockOffset(int v) { setInt(loLimitBlockOffset, v, null); }

  public static final Property variableNo = newProperty(0, 0, null);
  public int getVariableNo() { return getInt(variableNo); }
  public void setVariableNo(int v) { setInt(variableNo, v, null); }

  /**
   * Decides getMode. At creation it also decides whether the proxy is this class or the
   * non-forcable one.
   */
  public static final Property forceableFlag = newProperty(0, false, null);
  public boolean getForceableFlag() { return getBoolean(forceableFlag); }
  public void setForceableFlag(boolean v) { setBoolean(forceableFlag, v, null); }
  public Type getDeviceExtType() { return BCcnPointDeviceExt.TYPE; }

  /**
   * Only forceable points are offered for writing.
   */
  public BReadWriteMode getMode() { return getForceableFlag() ? BReadWriteMode.readWrite : BReadWriteMode.readonly; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnProxyExt.class);
}
