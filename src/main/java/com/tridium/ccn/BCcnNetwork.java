package com.tridium.ccn;

import com.tridium.ccn.components.BCcnControllerList;
import com.tridium.ccn.job.BCcnLearnDevicesJob;
import com.tridium.ccn.util.CcnUtil;
import com.tridium.platCcn.CcnCommProps;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnNetwork is a CCN bus reached through the CCN line driver service: the station's own
 * address on the bus (bus and element), the range of buses and elements device discovery
 * searches, and whether the station acknowledges the controllers' alarms.
 */
public class BCcnNetwork extends BDeviceNetwork
{
  /**
   * The port name is handed as it is to the line driver when openComm builds its comm props.
   */
  public static final Property commPort = newProperty(0, "COM1", null);
  public String getCommPort() { return getString(commPort); }
  public void setCommPort(String v) { setString(commPort, v, null); }

  /**
   * The bus address range is 0..239. The element range below is 1..239. Both are cast to byte in
   * openComm, so values above 127 keep their eight bits but read as negative: 238 becomes -18.
   */
  public static final Property busAddress = newProperty(0, 0, BFacets.makeInt(0, 239));
  public int getBusAddress() { return getInt(busAddress); }
  public void setBusAddress(int v) { setInt(busAddress, v, null); }

  /**
   * The station's own element defaults to 238, near the top of the 1..239 element range.
   */
  public static final Property elemAddress = newProperty(0, 238, BFacets.makeInt(1, 239));
  public int getElemAddress() { return getInt(elemAddress); }
  public void setElemAddress(int v) { setInt(elemAddress, v, null); }

  /**
   * Discovery probes every bus from firstBusNo to lastBusNo and every element from lowElemNo to
   * highElemNo, both inclusive. With the defaults that is 1 bus × 239 elements = 239 probes. If a
   * last value is below its first, nothing is probed.
   */
  public static final Property firstBusNo = newProperty(0, 0, BFacets.makeInt(0, 239));
  public int getFirstBusNo() { return getInt(firstBusNo); }
  public void setFirstBusNo(int v) { setInt(firstBusNo, v, null); }

  public static final Property lastBusNo = newProperty(0, 0, BFacets.makeInt(0, 239));
  public int getLastBusNo() { return getInt(lastBusNo); }
  public void setLastBusNo(int v) { setInt(lastBusNo, v, null); }

  public static final Property lowElemNo = newProperty(0, 1, BFacets.makeInt(1, 239));
  public int getLowElemNo() { return getInt(lowElemNo); }
  public void setLowElemNo(int v) { setInt(lowElemNo, v, null); }

  public static final Property highElemNo = newProperty(0, 239, BFacets.makeInt(1, 239));
  public int getHighElemNo() { return getInt(highElemNo); }
  public void setHighElemNo(int v) { setInt(highElemNo, v, null); }

  public static final Property alarmAcknowledger = newProperty(0, false, null);
  public boolean getAlarmAcknowledger() { return getBoolean(alarmAcknowledger); }
  public void setAlarmAcknowledger(boolean v) { setBoolean(alarmAcknowledger, v, null); }

  /**
   * The upper facet of 30000 stays below 32767, so the short cast in openComm keeps the value.
   */
  public static final Property responseTimeout = newProperty(0, 2000, BFacets.makeInt(100, 30000));
  public int getResponseTimeout() { return getInt(responseTimeout); }

  /**
   * This is read-only to users. The learn job writes "learning", "canceled" or the count learned
   * here.
   */
  public static final Property learnStatus = newProperty(Flags.READONLY, "", null);
  public String getLearnStatus() { return getString(learnStatus); }
  public void setLearnStatus(String v) { setString(learnStatus, v, null); }

  /** The controllers found by the last device discovery. */
  public static final Property learnedDevices = newProperty(Flags.HIDDEN | Flags.TRANSIENT, new BCcnControllerList(), null);
  /**
   * The list is transient, so it is not saved with the station and is empty after a restart until
   * discovery runs again.
   */
  public BCcnControllerList getLearnedDevices() { return (BCcnControllerList)get(learnedDevices); }

  public static final Action submitDeviceDiscoveryJob = newAction(0, null);
  public BOrd submitDeviceDiscoveryJob() { return (BOrd)invoke(submitDeviceDiscoveryJob, null, null); }
  public static final Action submitAddDevicesJob = newAction(Flags.HIDDEN, new BCcnControllerList(), null);
  public BOrd submitAddDevicesJob(BCcnControllerList list) { return (BOrd)invoke(submitAddDevicesJob, list, null); }

  /**
   * A null list makes the job learn. A list makes it add those controllers, with the network
   * itself as the container.
   */
  public BOrd doSubmitDeviceDiscoveryJob() { return new BCcnLearnDevicesJob(this, this, null).submit(null); }
  public BOrd doSubmitAddDevicesJob(BCcnControllerList list) { return new BCcnLearnDevicesJob(this, this, list).submit(null); }

  public Type getDeviceType() { return BCcnDevice.TYPE; }
  public Type getDeviceFolderType() { return BCcnDeviceFolder.TYPE; }

  public void started() throws Exception
  {
    super.started();
    // The bus is opened only on a licensed station, and stopped() closes it under the same check.
    if (isLicensed()) openComm();
  }

  /** Opens the line driver for the bus, at the station's own bus address. */
  public void openComm()
  {
    // The element address is passed before the bus address, and the baud rate is fixed at 9600.
    CcnUtil.getService().openDriverComm(new CcnCommProps(getCommPort(), 9600, (byte)getElemAddress(), (byte)getBusAddress(), (short)getResponseTimeout(), getAlarmAcknowledger(), false));
  }

  public void stopped() throws Exception
  {
    if (isLicensed()) CcnUtil.getService().closeDriver();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnNetwork.class);
}
