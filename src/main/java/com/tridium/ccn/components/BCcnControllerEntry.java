package com.tridium.ccn.components;

import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A controller found on the bus by device discovery: its name, bus and element numbers, and
 * its type (1 not a bridge, 2 a bridge).
 */
public final class BCcnControllerEntry extends BComponent
{
  public static final Property devName = newProperty(Flags.READONLY, "", null);
  public String getDevName() { return getString(devName); }
  public void setDevName(String v) { setString(devName, v, null); }

  /**
   * The bus and element numbers are where discovery found the controller. Adding the entry as a
   * device copies both to the device.
   */
  public static final Property busNo = newProperty(Flags.READONLY, 0, null);
  public int getBusNo() { return getInt(busNo); }
  public void setBusNo(int v) { setInt(busNo, v, null); }

  public static final Property elemNo = newProperty(Flags.READONLY, 0, null);
  public int getElemNo() { return getInt(elemNo); }
  public void setElemNo(int v) { setInt(elemNo, v, null); }

  /**
   * Device adding maps 1 to NonBridge, 2 to Bridge and any other value to Unknown. These codes are
   * not the enum's ordinals 0, 1 and 2.
   */
  public static final Property devType = newProperty(Flags.READONLY, 0, null);
  public int getDevType() { return getInt(devType); }
  public void setDevType(int v) { setInt(devType, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnControllerEntry.class);
}
