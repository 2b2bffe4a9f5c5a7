package com.tridium.ccn;

import com.tridium.ccn.components.BCcnTableList;
import com.tridium.ccn.enums.BCcnDeviceTypeEnum;
import com.tridium.ccn.job.BCcnLearnTablesJob;
import com.tridium.ccn.point.BCcnPointDeviceExt;
import com.tridium.ccn.util.CcnUtil;

import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnDevice is a controller on the CCN bus at a bus and element number; its tables (and their
 * points) are under its points extension.
 */
public class BCcnDevice extends BDevice
{
  /**
   * Read-only for users; the driver sets it.
   */
  public static final Property deviceName = newProperty(Flags.READONLY, "", null);
  public String getDeviceName() { return getString(deviceName); }
  public void setDeviceName(String v) { setString(deviceName, v, null); }

  /**
   * Bus and element number address the controller; bus defaults to 0.
   */
  public static final Property busNo = newProperty(0, 0, null);
  public int getBusNo() { return getInt(busNo); }
  public void setBusNo(int v) { setInt(busNo, v, null); }

  /**
   * Element defaults to 1.
   */
  public static final Property elemNo = newProperty(0, 1, null);
  public int getElemNo() { return getInt(elemNo); }
  public void setElemNo(int v) { setInt(elemNo, v, null); }

  /**
   * Transient, so not saved; doPing sets it to online or offline.
   */
  public static final Property deviceStatus = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getDeviceStatus() { return getString(deviceStatus); }
  public void setDeviceStatus(String v) { setString(deviceStatus, v, null); }

  public static final Property deviceType = newProperty(0, BCcnDeviceTypeEnum.Unknown, null);
  public BCcnDeviceTypeEnum getDeviceType() { return (BCcnDeviceTypeEnum)get(deviceType); }
  public void setDeviceType(BCcnDeviceTypeEnum v) { set(deviceType, v, null); }

  public static final Property points = newProperty(0, new BCcnPointDeviceExt(), null);
  public BCcnPointDeviceExt getPoints() { return (BCcnPointDeviceExt)get(points); }

  /** The tables found by the last table discovery. */
  public static final Property learnedTables = newProperty(Flags.HIDDEN | Flags.TRANSIENT, new BCcnTableList(), null);
  public BCcnTableList getLearnedTables() { return (BCcnTableList)get(learnedTables); }

  /**
   * Invoking either action returns the ord of the submitted job.
   */
  public static final Action submitTableDiscoveryJob = newAction(0, null);
  public BOrd submitTableDiscoveryJob() { return (BOrd)invoke(submitTableDiscoveryJob, null, null); }
  /**
   * Hidden, taking the tables to add, with an empty list as its default argument.
   */
  public static final Action submitAddTablesJob = newAction(Flags.HIDDEN, new BCcnTableList(), null);
  public BOrd submitAddTablesJob(BCcnTableList list) { return (BOrd)invoke(submitAddTablesJob, list, null); }

  /**
   * Both submit a BCcnLearnTablesJob for this device: discovery with a null list, adding with the
   * given list.
   */
  public BOrd doSubmitTableDiscoveryJob() { return new BCcnLearnTablesJob(this, null).submit(null); }
  public BOrd doSubmitAddTablesJob(BCcnTableList list) { return new BCcnLearnTablesJob(this, list).submit(null); }

  /**
   * The device must sit under a BCcnNetwork, or this cast throws.
   */
  public BCcnNetwork getCarrierNetwork() { return (BCcnNetwork)getNetwork(); }

  public Type getNetworkType() { return BCcnNetwork.TYPE; }

  /** The controller answers its identity. */
  public void doPing()
  {
    // Any non-null identity answer counts as online. The status text is set after pingOk or
    // pingFail.
    if (CcnUtil.readObject(getBusNo(), getElemNo(), "", CcnUtil.CLASS_IDENTITY, 0) != null) { pingOk(); setDeviceStatus("online"); }
    else { pingFail("no answer at bus " + getBusNo() + " element " + getElemNo()); setDeviceStatus("offline"); }
  }

  public BIcon getIcon() { return icon; }
  /**
   * One icon shared by all devices.
   */
  private static final BIcon icon = BIcon.make("module://ccn/images/CcnDevice.png");

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnDevice.class);
}
