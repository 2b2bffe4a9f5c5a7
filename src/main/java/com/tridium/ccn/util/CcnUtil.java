package com.tridium.ccn.util;

import com.tridium.ccn.components.BCcnAlarmHistoryEntry;
import com.tridium.ccn.components.BCcnControllerEntry;
import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.components.BCcnTimeScheduleEntry;
import com.tridium.ccn.enums.BCcnAlarmStatusEnum;
import com.tridium.ccn.enums.BCcnForceLevelEnum;
import com.tridium.platCcn.BCcnPlatformService;
import com.tridium.platCcn.CcnObjectDef;
import com.tridium.platCcn.CcnResponseBuffer;
import com.tridium.platCcn.CcnTableDef;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.point.BCcnNonForcableProxy;
import com.tridium.ccn.point.BCcnProxyExt;
import com.tridium.ccn.tables.BCcnAHTable;
import com.tridium.ccn.tables.BCcnDataTable;
import com.tridium.ccn.tables.BCcnDataTableWithTimeSchedule;
import com.tridium.ccn.tables.BCcnFidTable;
import com.tridium.ccn.tables.BCcnFidTableWithTimeSchedule;
import com.tridium.ccn.tables.BCcnPicTable;
import com.tridium.ccn.tables.BCcnPocTable;
import com.tridium.ccn.tables.BCcnTable;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.job.BJob;
import javax.baja.job.JobLog;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Sys;

/**
 * CcnUtil holds the driver's requests to the bus (through the CCN line driver service) and the
 * records its answers carry:
 * <ul>
 * <li>controller identity (object class 0): name[8], type[1] (1 not a bridge, 2 a bridge);</li>
 * <li>table directory (object class 1, parameter i): name[8], type[2], instance[1], number[1];</li>
 * <li>table block i of a PIC, FID or data table: a point, name[8], description[24], value[8]
 * (text), data type[1], config flags[1], forceable[1], units[1], digits[1], high limit[4], low
 * limit[4] (floats), alarm status[1], force level[1], discrete text offset[1]; of a POC table: a
 * data table, as a directory entry; of an alarm history table: alarm number[1], text;</li>
 * <li>time schedule period i (object class 2, the table's name; written as table block i):
 * days[1] (bit 0 Monday ... bit 6 Sunday, bit 7 holiday), from hour, minute, to hour, minute.</li>
 * </ul>
 * A request past the last record answers no data.
 */
public final class CcnUtil
{
  private CcnUtil() {}

  /**
   * Object classes for readObject: controller identity, table directory, schedule periods.
   */
  public static final int CLASS_IDENTITY = 0, CLASS_DIRECTORY = 1, CLASS_SCHEDULE = 2;

  /** The table types. */
  public static final int DISPLAY = 1, MAINTENANCE = 2, CONFIGURATION = 3, SETPOINT = 4, POC = 16, DATA = 17,
    DATA_SCHEDULE = 18, FID = 32, FID_SCHEDULE = 33, ALARM_HISTORY = 64;

  /**
   * Looked up on every request rather than held.
   */
  public static BCcnPlatformService getService() { return (BCcnPlatformService)Sys.getService(BCcnPlatformService.TYPE); }

  /** The control point kind of the entry: its data type code (1, 2 numeric, 5 boolean, 9 text; 10, 11, 14, 18 their read-only kinds). */
  public static int getControlPointType(BCcnPointEntry entry) { return entry.getPointDataType(); }

  /**
   * Unknown codes read "Unknown", yet newTable still makes them PIC tables.
   */
  public static String getTableTypeString(int type)
  {
    switch (type)
    {
      case DISPLAY: return "Display";
      case MAINTENANCE: return "Maintenance";
      case CONFIGURATION: return "Configuration";
      case SETPOINT: return "Setpoint";
      case POC: return "POC";
      case DATA: return "Data";
      case DATA_SCHEDULE: return "Data Time Schedule";
      case FID: return "FID";
      case FID_SCHEDULE: return "FID Time Schedule";
      case ALARM_HISTORY: return "Alarm History";
      default: return "Unknown";
    }
  }

  public static String getUnitsString(int units)
  {
    // Negative codes and codes past the end give empty text.
    String[] u = { "", "degF", "degC", "%", "psi", "cfm", "hours", "kW", "gpm" };
    return units >= 0 && units < u.length ? u[units] : "";
  }

  public static String getDataTypeString(int type)
  {
    switch (type)
    {
      // Each read-only code is its writable code plus 9: 10 float, 11 integer, 14 discrete, 18
      // ascii.
      case 1: case 10: return "float";
      case 2: case 11: return "integer";
      case 5: case 14: return "discrete";
      case 9: case 18: return "ascii";
      default: return "unknown";
    }
  }

////////////////////////////////////////////////////////////////
// Requests
////////////////////////////////////////////////////////////////

  /** Object data of a controller, or null when it answers nothing. */
  public static byte[] readObject(int bus, int elem, String name, int objectClass, int param)
  {
    // CcnObjectDef takes the element before the bus. Bus, element and param are narrowed to bytes,
    // so 256 is sent as 0. An invalid or missing answer gives null, which callers treat as past
    // the last record.
    CcnResponseBuffer r = getService().readObjectData(new CcnObjectDef((byte)elem, (byte)bus, bytes(name), (short)objectClass, (byte)param, (byte)0, (byte)0, (byte)0));
    return r == null || !r.isValidResponse() ? null : r.getResponseData();
  }

  /** Block i of a table, or null past its last block. */
  public static byte[] readTable(int bus, int elem, String name, int type, int instance, int block)
  {
    // Same narrowing as readObject, so block numbers above 255 wrap: block 256 is requested as
    // block 0.
    CcnResponseBuffer r = getService().readTable(new CcnTableDef((byte)elem, (byte)bus, bytes(name), (short)type, (byte)instance, (byte)block, (byte)0, (byte)0));
    return r == null || !r.isValidResponse() ? null : r.getResponseData();
  }

  /** Writes block i of a table; true when the controller took it. */
  public static boolean writeTable(int bus, int elem, String name, int type, int instance, int block, byte[] data)
  {
    // The data length goes in one byte. The 5-byte period records fit.
    CcnResponseBuffer r = getService().writeTable(new CcnTableDef((byte)elem, (byte)bus, bytes(name), (short)type, (byte)instance, (byte)block, (byte)data.length, (byte)0), data);
    // Success is request status 0 only. The response data is not examined.
    return r != null && r.getRequestStatus() == 0;
  }

////////////////////////////////////////////////////////////////
// Tables and points
////////////////////////////////////////////////////////////////

  /** The table component for a learned table, by its type. */
  public static BCcnTable newTable(BCcnTableEntry e)
  {
    BCcnTable t;
    // Display, maintenance, configuration, setpoint and any unknown type all become PIC tables.
    switch (e.getTableType())
    {
      case POC: t = new BCcnPocTable(); break;
      case DATA: t = new BCcnDataTable(); break;
      case DATA_SCHEDULE: t = new BCcnDataTableWithTimeSchedule(); break;
      case FID: t = new BCcnFidTable(); break;
      case FID_SCHEDULE: t = new BCcnFidTableWithTimeSchedule(); break;
      case ALARM_HISTORY: t = new BCcnAHTable(); break;
      default: t = new BCcnPicTable();
    }
    t.setTableName(e.getTableName());
    t.setTableType(e.getTableType());
    // The type text is copied as learned, not recomputed from the type.
    t.setTableTypeString(e.getTableTypeString());
    t.setTableNum(e.getTableNum());
    t.setTableInstance(e.getTableInstance());
    return t;
  }

  /** A table with a time schedule reads its periods once it is in the station. */
  public static void tableAdded(BCcnTable t)
  {
    // Two checks are needed, because the schedule classes extend different table classes.
    if (t instanceof BCcnDataTableWithTimeSchedule) ((BCcnDataTableWithTimeSchedule)t).doReadTimeSchedule();
    if (t instanceof BCcnFidTableWithTimeSchedule) ((BCcnFidTableWithTimeSchedule)t).doReadTimeSchedule();
  }

  /** Reads the table's blocks, each a point, into the list. */
  public static void learnPoints(BCcnTable table, BCcnPointList list, BJob job)
  {
    BCcnDevice d = table.getCcnDevice();
    // Clearing first makes the list's size always the next block to read, so block n becomes point
    // index n.
    list.removeAll();
    // Stops at the first block with no data or when the job is canceled. Points read so far are
    // kept.
    for (byte[] b; job.isAlive() && (b = readTable(d.getBusNo(), d.getElemNo(), table.getTableName(), table.getTableType(), table.getTableInstance(), list.getPointList().length)) != null;)
      list.add("point?", toPoint(list.getPointList().length, b));
    job.log().message("read " + list.getPointList().length + " points of " + table.getTableName());
  }

  /** Adds a control point for each entry under the table. */
  public static void addPoints(BCcnTable table, BCcnPointList list, boolean writableTable, JobLog log)
  {
    for (BCcnPointEntry e : list.getPointList())
    {
      BControlPoint p = newPoint(e, writableTable);
      // An entry with a data type newPoint does not know is skipped with a warning, without
      // failing the job.
      if (p == null) { log.warning(e.getFieldName() + ": no point for data type " + e.getPointDataType()); continue; }
      // Points go directly under the table, named by the escaped field name.
      table.add(SlotPath.escape(e.getFieldName()), p);
      log.message("added " + p.getName() + " (" + p.getType() + ")");
    }
  }

  /**
   * The control point of an entry (by its data type; writable when the entry is forceable or
   * its table a configuration or setpoint table), its proxy holding the entry's fields.
   */
  public static BControlPoint newPoint(BCcnPointEntry e, boolean writableTable)
  {
    // Either the entry being forceable or the table being a configuration or setpoint table makes
    // the point writable. The read-only codes 10, 11, 14 and 18 never do.
    boolean writable = e.getForceableFlag() || writableTable;
    BControlPoint p;
    switch (getControlPointType(e))
    {
      case 1: case 2: p = writable ? new BNumericWritable() : new BNumericPoint(); break;
      case 5: p = writable ? new BBooleanWritable() : new BBooleanPoint(); break;
      case 9: p = writable ? new BStringWritable() : new BStringPoint(); break;
      case 10: case 11: p = new BNumericPoint(); break;
      case 14: p = new BBooleanPoint(); break;
      case 18: p = new BStringPoint(); break;
      default: return null;
    }
    // The proxy class follows only the forceable flag. A writable point on a configuration or
    // setpoint table still gets a read-only proxy when its entry is not forceable.
    BCcnProxyExt proxy = e.getForceableFlag() ? new BCcnProxyExt() : new BCcnNonForcableProxy();
    proxy.setFieldIndex(e.getFieldIndex());
    proxy.setFieldName(e.getFieldName());
    proxy.setPointDataType(e.getPointDataType());
    proxy.setDataTypeEnum(e.getDataTypeEnum());
    proxy.setDisplayType(e.getDisplayType());
    proxy.setDisplayDigits(e.getDisplayDigits());
    proxy.setFieldByteCount(e.getFieldByteCount());
    proxy.setDiscreteTextOffset(e.getDiscreteTextOffset());
    proxy.setConfigFlags(e.getConfigFlags());
    proxy.setUnits(e.getUnits());
    proxy.setUnitsEnum(e.getUnitsEnum());
    proxy.setValueBlock(e.getValueBlock());
    proxy.setValueBlockOffset(e.getValueBlockOffset());
    // Stored as the enum's tag text.
    proxy.setFieldStatus(e.getAlrmStatus().getTag());
    // Stored as display text such as "3 Service".
    proxy.setForceLevel(CcnEnumsUtil.setProperForceLevel(e.getForceLevel().getTag()));
    proxy.setHiLimit(e.getHiLimit());
    proxy.setHiLimitBlock(e.getHiLimitBlock());
    proxy.setHiLimitBlockOffset(e.getHiLimitBlockOffset());
    proxy.setLoLimit(e.getLoLimit());
    proxy.setLoLimitBlock(e.getLoLimitBlock());
    proxy.setLoLimitBlockOffset(e.getLoLimitBlockOffset());
    proxy.setVariableNo(e.getVariableNo());
    proxy.setDescription(e.getDescription());
    proxy.setForceableFlag(e.getForceableFlag());
    p.setProxyExt(proxy);
    return p;
  }

////////////////////////////////////////////////////////////////
// Records
////////////////////////////////////////////////////////////////

  public static BCcnControllerEntry toController(int bus, int elem, byte[] d)
  {
    // Identity record: name in bytes 0 to 7, type in byte 8. d must hold at least 9 bytes.
    BCcnControllerEntry e = new BCcnControllerEntry();
    e.setDevName(text(d, 0, 8));
    e.setBusNo(bus);
    e.setElemNo(elem);
    e.setDevType(d[8]);
    return e;
  }

  public static BCcnTableEntry toTable(byte[] d)
  {
    BCcnTableEntry e = new BCcnTableEntry();
    e.setTableName(text(d, 0, 8));
    // The type is big-endian in bytes 8 and 9, so 0x00 0x21 gives 33, FID Time Schedule.
    int type = ((d[8] & 0xff) << 8) | (d[9] & 0xff);
    e.setTableType(type);
    e.setTableTypeString(getTableTypeString(type));
    // Masked so instance and number read 0 to 255, not negative.
    e.setTableInstance(d[10] & 0xff);
    e.setTableNum(d[11] & 0xff);
    return e;
  }

  public static BCcnPointEntry toPoint(int index, byte[] d)
  {
    // ByteBuffer defaults to big-endian, so the limits are read as big-endian IEEE floats.
    ByteBuffer b = ByteBuffer.wrap(d);
    BCcnPointEntry e = new BCcnPointEntry();
    e.setFieldIndex(index);
    e.setFieldName(text(d, 0, 8));
    e.setDescription(text(d, 8, 24));
    e.setPointValue(text(d, 32, 8));
    int type = d[40] & 0xff;
    e.setPointDataType(type);
    e.setDataTypeEnum(getDataTypeString(type));
    // The display type is set to the data type code too.
    e.setDisplayType(type);
    e.setConfigFlags(d[41] & 0xff);
    // Any nonzero byte means forceable.
    e.setForceableFlag(d[42] != 0);
    e.setUnits(d[43] & 0xff);
    e.setUnitsEnum(getUnitsString(d[43] & 0xff));
    e.setDisplayDigits(d[44] & 0xff);
    e.setHiLimit(b.getFloat(45));
    e.setLoLimit(b.getFloat(49));
    e.setAlrmStatus(BCcnAlarmStatusEnum.make(d[53] & 0xff));
    e.setForceLevel(BCcnForceLevelEnum.make(d[54] & 0xff));
    e.setDiscreteTextOffset(d[55] & 0xff);
    e.setValueBlock(index);
    // These offsets follow the record layout: value at 32, high limit at 45, low limit at 49, all
    // in block index.
    e.setValueBlockOffset(32);
    // Text values take the full 8-byte field. Numeric and discrete values take 4.
    e.setFieldByteCount(type == 9 || type == 18 ? 8 : 4);
    e.setHiLimitBlock(index);
    e.setHiLimitBlockOffset(45);
    e.setLoLimitBlock(index);
    e.setLoLimitBlockOffset(49);
    // Variable numbers count from 1, so block 0 is variable 1.
    e.setVariableNo(index + 1);
    return e;
  }

  public static BCcnAlarmHistoryEntry toAlarm(byte[] d)
  {
    BCcnAlarmHistoryEntry e = new BCcnAlarmHistoryEntry();
    // The alarm number is in byte 0 and the rest is text, so d needs at least one byte.
    e.setAlarm(d[0] & 0xff);
    e.setAlarmTextSummary(text(d, 1, d.length - 1));
    return e;
  }

  public static BCcnTimeScheduleEntry toPeriod(int periodNo, byte[] d)
  {
    // Bit 0 is Monday through bit 6 Sunday, and bit 7 is holiday. 0x1F (31) is Monday to Friday.
    int days = d[0] & 0xff;
    // Times print as two-digit hour and minute: hour 7, minute 5 gives "07:05".
    return new BCcnTimeScheduleEntry((days & 1) != 0, (days & 2) != 0, (days & 4) != 0, (days & 8) != 0, (days & 16) != 0, (days & 32) != 0, (days & 64) != 0, (days & 128) != 0,
      String.format("%02d:%02d", d[1], d[2]), String.format("%02d:%02d", d[3], d[4]), String.valueOf(periodNo));
  }

  public static byte[] fromPeriod(BCcnTimeScheduleEntry e)
  {
    // The inverse of toPeriod's day bits, so Monday to Friday gives 31.
    int days = (e.getMon() ? 1 : 0) | (e.getTues() ? 2 : 0) | (e.getWed() ? 4 : 0) | (e.getThur() ? 8 : 0) | (e.getFri() ? 16 : 0) | (e.getSat() ? 32 : 0) | (e.getSun() ? 64 : 0) | (e.getHoliday() ? 128 : 0);
    // Times must be "H:MM" text with each part from 0 to 127. "7:30" gives 7 and 30, while text
    // with no colon or a part over 127 throws.
    String[] from = e.getFrom().trim().split(":"), to = e.getTo().trim().split(":");
    // Five bytes: days, from hour, from minute, to hour, to minute.
    return new byte[] { (byte)days, Byte.parseByte(from[0]), Byte.parseByte(from[1]), Byte.parseByte(to[0]), Byte.parseByte(to[1]) };
  }

  /**
   * ISO-8859-1 gives one byte per character. Characters outside it become '?'.
   */
  public static byte[] bytes(String s) { return s.getBytes(StandardCharsets.ISO_8859_1); }

  public static String text(byte[] d, int off, int len)
  {
    // Clamps the length to the bytes present, then turns NUL padding into spaces before trimming,
    // so "AHU" followed by five NULs gives "AHU".
    return new String(d, off, Math.min(len, d.length - off), StandardCharsets.ISO_8859_1).replace('\0', ' ').trim();
  }
}
