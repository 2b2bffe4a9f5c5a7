package com.tridium.ccn.components;

import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A table found in a controller's table directory (or a data table of a POC table).
 */
public final class BCcnTableEntry extends BComponent
{
  /**
   * CcnUtil.newTable builds a table component from this entry. The name, escaped, becomes that
   * table's slot name.
   */
  public static final Property tableName = newProperty(Flags.READONLY, "", null);
  public String getTableName() { return getString(tableName); }
  public void setTableName(String v) { setString(tableName, v, null); }

  /**
   * A table is read by name, type and instance, so those three identify it on the controller. A
   * wrong type or instance reads a different table or none.
   */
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

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnTableEntry.class);
}
