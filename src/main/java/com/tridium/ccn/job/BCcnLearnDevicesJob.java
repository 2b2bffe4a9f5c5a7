package com.tridium.ccn.job;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.components.BCcnControllerEntry;
import com.tridium.ccn.components.BCcnControllerList;
import com.tridium.ccn.enums.BCcnDeviceTypeEnum;
import com.tridium.ccn.util.CcnUtil;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Learns the controllers on the network's buses and elements (each asked for its identity), or,
 * given a list, adds them as devices to the network or a device folder.
 */
public class BCcnLearnDevicesJob extends BJob
{
  public BCcnLearnDevicesJob() {}

  public BCcnLearnDevicesJob(BCcnNetwork network, BComponent container, BCcnControllerList add)
  {
    this.network = network;
    this.container = container;
    this.add = add;
  }

  public void doRun(Context cx)
  {
    try
    {
      // A null list learns; otherwise the listed controllers are added.
      if (add != null) addDevices(); else learn();
      complete(BJobState.success);
    }
    catch (Exception e) { failed(e); }
  }

  private void learn()
  {
    network.setLearnStatus("learning");
    // The list is cleared first so it holds only this scan's finds.
    network.getLearnedDevices().removeAll();
    // The counts are inclusive: buses 0..0 and elements 1..239 give 1 × 239 = 239 probes.
    int buses = network.getLastBusNo() - network.getFirstBusNo() + 1, elems = network.getHighElemNo() - network.getLowElemNo() + 1, n = 0;
    for (int bus = network.getFirstBusNo(); bus <= network.getLastBusNo(); bus++)
      for (int elem = network.getLowElemNo(); elem <= network.getHighElemNo(); elem++, n++)
      {
        // This is checked before each probe, so a cancel stops within one probe and keeps the
        // controllers found so far.
        if (!isAlive()) { network.setLearnStatus("canceled"); complete(BJobState.canceled); return; }
        byte[] id = CcnUtil.readObject(bus, elem, "", CcnUtil.CLASS_IDENTITY, 0);
        // A null identity means no controller answered at that bus and element.
        if (id != null)
        {
          BCcnControllerEntry e = CcnUtil.toController(bus, elem, id);
          network.getLearnedDevices().add("controller?", e);
          log().message("found " + e.getDevName() + " at bus " + bus + " element " + elem);
        }
        // n counts the probes before this one. With 239 probes the first reports 0 and the last
        // reports 100 × 238 / 239 = 99. Math.max keeps the divisor at least 1.
        progress(100 * n / Math.max(1, buses * elems));
      }
    network.setLearnStatus("learned " + network.getLearnedDevices().getControllerList().length + " controllers");
  }

  private void addDevices()
  {
    for (BCcnControllerEntry e : add.getControllerList())
    {
      BCcnDevice d = new BCcnDevice();
      d.setDeviceName(e.getDevName());
      d.setBusNo(e.getBusNo());
      d.setElemNo(e.getElemNo());
      // Entry codes 1 and 2 map to NonBridge and Bridge, and any other code gives Unknown.
      d.setDeviceType(e.getDevType() == 1 ? BCcnDeviceTypeEnum.NonBridge : e.getDevType() == 2 ? BCcnDeviceTypeEnum.Bridge : BCcnDeviceTypeEnum.Unknown);
      // The escaped device name is the slot name. An exception fails the job and leaves the
      // devices already added in place.
      container.add(SlotPath.escape(e.getDevName()), d);
      log().message("added " + d.getName());
    }
  }

  private BCcnNetwork network;
  private BComponent container;
  private BCcnControllerList add;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnLearnDevicesJob.class);
}
