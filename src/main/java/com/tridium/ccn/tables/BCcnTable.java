package com.tridium.ccn.tables;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.point.BCcnPointDeviceExt;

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
  public static final Property tableName = newProperty(Flags.READONLY, "", null);
  public String getTableName() { return getString(tableName); }
  public void setTableName(String v) { setString(tableName, v, null); }

  public static final Property tableType = newProperty(Flags.READONLY, 0, null);
  public int getTableType() { return getInt(tableType); }
  public void setTableType(int v) { setInt(tableType, v, null); }

  public static final Property tableTypeString = newProperty(Flags.READONLY, "", null);
  public String getTableTypeString() { return getString(tableTypeString); }
  public void setTableTypeString(String v) { setString(tableTypeString, v, null); }

  public static final Property tableNum = newProperty(Flags.READONLY, 0, null);
  public int getTableNum() { return getInt(tableNum); }
  public void setTableNum(int v) { setInt(tableNum, v, null); }

  public static final Property tableInstance = newProperty(Flags.READONLY, 0, null);
  public int getTableInstance() { return getInt(tableInstance); }
  public void setTableInstance(int v) { setInt(tableInstance, v, null); }

  /** The controller the table belongs to: the device above it. */
  public BCcnDevice getCcnDevice()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BCcnPointDeviceExt) return ((BCcnPointDeviceExt)p).getCcnDevice();
    return null;
  }

  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.make("module://ccn/images/CcnTable.png");

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnTable.class);
}
