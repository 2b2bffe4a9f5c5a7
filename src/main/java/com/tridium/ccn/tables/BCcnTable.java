package com.tridium.ccn.tables;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.components.BCcnTimeScheduleEntry;
import com.tridium.ccn.components.BCcnTimeScheduleList;
import com.tridium.ccn.point.BCcnPointDeviceExt;
import com.tridium.ccn.util.CcnUtil;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnTable is a table of a CCN controller: its name, type, instance and number in the
 * controller's table directory.
 */
public class BCcnTable extends BComponent
{
  /**
   * Addresses the table in every read and write request, sent as ISO-8859-1 bytes.
   */
  public static final Property tableName = newProperty(Flags.READONLY, "", null);
  public String getTableName() { return getString(tableName); }
  public void setTableName(String v) { setString(tableName, v, null); }

  /**
   * A CcnUtil table type code, for example 16 for POC. It is also sent with table reads and
   * writes.
   */
  public static final Property tableType = newProperty(Flags.READONLY, 0, null);
  public int getTableType() { return getInt(tableType); }
  public void setTableType(int v) { setInt(tableType, v, null); }

  public static final Property tableTypeString = newProperty(Flags.READONLY, "", null);
  public String getTableTypeString() { return getString(tableTypeString); }
  public void setTableTypeString(String v) { setString(tableTypeString, v, null); }

  /**
   * Taken from byte 11 of the table's directory entry.
   */
  public static final Property tableNum = newProperty(Flags.READONLY, 0, null);
  public int getTableNum() { return getInt(tableNum); }
  public void setTableNum(int v) { setInt(tableNum, v, null); }

  /**
   * Sent with every table read and write, alongside name and type.
   */
  public static final Property tableInstance = newProperty(Flags.READONLY, 0, null);
  public int getTableInstance() { return getInt(tableInstance); }
  public void setTableInstance(int v) { setInt(tableInstance, v, null); }

  /** The controller the table belongs to: the device above it. */
  public BCcnDevice getCcnDevice()
  {
    // Returns null when the table is not under a CCN points extension. readPeriods and
    // writePeriods then fail on the null device.
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BCcnPointDeviceExt) return ((BCcnPointDeviceExt)p).getCcnDevice();
    return null;
  }

  /** A schedule table's periods (days and From/To times), read from the controller. */
  protected BCcnTimeScheduleList readPeriods()
  {
    BCcnDevice d = getCcnDevice();
    List<BCcnTimeScheduleEntry> periods = new ArrayList<>();
    // Each period is requested by the count read so far, 0, 1, 2 and on, until the controller
    // answers no data. Periods are numbered from 1 for display.
    for (byte[] p; (p = CcnUtil.readObject(d.getBusNo(), d.getElemNo(), getTableName(), CcnUtil.CLASS_SCHEDULE, periods.size())) != null;)
      periods.add(CcnUtil.toPeriod(periods.size() + 1, p));
    return new BCcnTimeScheduleList(periods.toArray(new BCcnTimeScheduleEntry[0]));
  }

  /** Writes each of a schedule table's periods to the controller. */
  protected void writePeriods(BCcnTimeScheduleList list)
  {
    BCcnDevice d = getCcnDevice();
    BCcnTimeScheduleEntry[] periods = list.getTimeScheduleList();
    // Period i is written as table block i, in list order. Writing stops at the first refusal, and
    // a period whose time text does not parse throws before it is sent.
    for (int i = 0; i < periods.length; i++)
      if (!CcnUtil.writeTable(d.getBusNo(), d.getElemNo(), getTableName(), getTableType(), getTableInstance(), i, CcnUtil.fromPeriod(periods[i])))
        throw new IllegalStateException("Controller " + d.getName() + " refused period " + (i + 1) + " of " + getTableName());
  }

  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.make("module://ccn/images/CcnTable.png");

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnTable.class);
}
