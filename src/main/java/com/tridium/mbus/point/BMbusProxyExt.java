package com.tridium.mbus.point;

import com.tridium.basicdriver.BBasicNetwork;
import com.tridium.basicdriver.point.BBasicProxyExt;
import com.tridium.mbus.enums.BMbusFunction;
import com.tridium.mbus.enums.BMbusNumberType;
import com.tridium.mbus.enums.BMbusOrthogonalDescription;
import com.tridium.mbus.enums.BMbusUnit;

import java.util.Map;
import java.util.WeakHashMap;

import javax.baja.driver.BDevice;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.naming.BOrd;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The proxy of a meter's data record: the record is named as the network database lists it (unit,
 * description, orthogonal description, function, exponent, storage, record, cycle and message slot
 * numbers, readout mode, number type), or as an element of the manufacturer specific data. While
 * running it is read by its device's poll group, one REQ_UD2 cycle for all its device's points.
 */
public class BMbusProxyExt extends BBasicProxyExt
{
  public static final Property mbusUnit = newProperty(0, BMbusUnit.none, null);
  public static final Property description = newProperty(0, "", null);
  public static final Property orthogonalDescription = newProperty(0, BMbusOrthogonalDescription.none, null);
  public static final Property function = newProperty(0, BMbusFunction.instantaneous, null);
  public static final Property exponent = newProperty(0, 0, null);
  public static final Property storageNumber = newProperty(0, 0, null);
  public static final Property recordNumber = newProperty(0, 1, null);
  public static final Property cycleNumber = newProperty(0, 0, null);
  public static final Property messageSlotNumber = newProperty(0, 0, null);
  public static final Property deviceMode = newProperty(0, 0, null);
  public static final Property numberType = newProperty(0, BMbusNumberType.numericIp, null);
  public static final Property manuSpecDefElementOrd = newProperty(0, BOrd.NULL, null);

  public BMbusUnit getMbusUnit() { return (BMbusUnit)get(mbusUnit); }
  public String getDescription() { return getString(description); }
  public BMbusOrthogonalDescription getOrthogonalDescription() { return (BMbusOrthogonalDescription)get(orthogonalDescription); }
  public BMbusFunction getFunction() { return (BMbusFunction)get(function); }
  public int getExponent() { return getInt(exponent); }
  public int getStorageNumber() { return getInt(storageNumber); }
  public int getRecordNumber() { return getInt(recordNumber); }
  public int getCycleNumber() { return getInt(cycleNumber); }
  public int getMessageSlotNumber() { return getInt(messageSlotNumber); }
  public int getDeviceMode() { return getInt(deviceMode); }
  public BMbusNumberType getNumberType() { return (BMbusNumberType)get(numberType); }
  public BOrd getManuSpecDefElementOrd() { return (BOrd)get(manuSpecDefElementOrd); }

  public Type getDeviceExtType() { return BMbusPointDeviceExt.TYPE; }
  /**
   * Meter records are only read, so the mode is fixed whatever the settings.
   */
  public BReadWriteMode getMode() { return BReadWriteMode.readonly; }

  /** Joins its device's poll group, which the network then polls. */
  public void started() throws Exception
  {
    super.started();
    BDevice device = getDevice();
    // A point outside a device, or under another kind of network, joins no group and is not polled
    // here.
    if (device == null || !(getNetwork() instanceof BBasicNetwork)) return;
    BMbusPollGroup group;
    // GROUPS is a WeakHashMap shared by every proxy of every device, and it is not thread safe, so
    // every access holds its lock. computeIfAbsent gives each device exactly one group, even when
    // several points start at once. The weak keys let a removed device's group be collected.
    synchronized (GROUPS) { group = GROUPS.computeIfAbsent(device, d -> new BMbusPollGroup()); }
    // The point joins before the subscribe call, so this call never subscribes the group without
    // it. The group is subscribed again on every point's start, not only on the first.
    group.addProxyExt(this);
    ((BBasicNetwork)getNetwork()).subscribe(group);
  }

  /** Leaves the poll group; a group left empty is no longer polled. */
  public void stopped() throws Exception
  {
    BDevice device = getDevice();
    BMbusPollGroup group;
    // With no device, or a device that never got a group, there is nothing to leave.
    synchronized (GROUPS) { group = device == null ? null : GROUPS.get(device); }
    if (group != null)
    {
      group.removeProxyExt(this);
      // Only the last point to leave unsubscribes. The empty group stays in GROUPS and is reused
      // if a point of the device starts again.
      if (group.getSubscribedProxyExts().length == 0 && getNetwork() instanceof BBasicNetwork) ((BBasicNetwork)getNetwork()).unsubscribe(group);
    }
    // The base stops last, after the point has left its group.
    super.stopped();
  }

  /** Each device's poll group. */
  private static final Map<BDevice, BMbusPollGroup> GROUPS = new WeakHashMap<>();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusProxyExt.class);
}
