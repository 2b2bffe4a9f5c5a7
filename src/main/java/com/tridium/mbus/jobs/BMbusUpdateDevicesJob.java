package com.tridium.mbus.jobs;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.comm.MBusTxTimings;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.messages.MbusMessage;
import com.tridium.mbus.messages.MbusReceivedLongFrame;
import com.tridium.mbus.messages.MbusReqUd2Message;
import com.tridium.mbus.messages.MbusResponseMessage;
import com.tridium.mbus.messages.MbusSndUdMessage;

import java.util.HashSet;

import javax.baja.job.BSimpleJob;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Reads the given devices again (selected first when they use secondary addressing, then
 * REQ_UD2) and brings their entries in the network database up to date.
 */
public class BMbusUpdateDevicesJob extends BSimpleJob
{
  public BMbusUpdateDevicesJob() {}

  public BMbusUpdateDevicesJob(BAbstractMbusNetwork network) { this.network = network; }

  /**
   * A copy of the array, so later changes to the caller's array do not alter the list; the devices
   * themselves are shared.
   */
  public void setDevicesToUpdate(BMbusDevice[] devices) { this.devices = devices.clone(); }

  public void run(Context cx) throws Exception
  {
    // All sends lock under this job; the finally releases them.
    Object lock = this;
    HashSet<String> handleOrds = new HashSet<>();
    network.getNetworkDatabase().setActiveDiscovery(this);
    try
    {
      for (int i = 0; i < devices.length; i++)
      {
        BMbusDevice d = devices[i];
        // A device that needs a reset gets the NKE and its initialisation delay before it is read.
        if (d.getResetRequired()) d.doSendNkeAndInitDelay(d.getTxTimingsReference(), lock);
        // A secondary-addressed device has to be selected first, since the REQ_UD2 then goes to
        // 0xFD; no reply at all skips it.
        if (d.getAddressMode() != BMbusAddressing.primary && send(d, lock, new MbusSndUdMessage(d, network), 1) == null)
        {
          log().message(d.getName() + ": secondary address selection failed");
          continue;
        }
        // 261 is the longest long frame.
        MbusResponseMessage rsp = send(d, lock, new MbusReqUd2Message(d, network), 261);
        if (rsp == null || !rsp.getSuccessfulResponse() || rsp.getLength() <= 8) { log().message(d.getName() + ": no response"); continue; }
        MbusReceivedLongFrame frame = new MbusReceivedLongFrame(rsp, network, d, d.getAllowMultipleRecords(), d.getMaxSpecialFunctionReads());
        // Uses the device's own rate, addressing and config, not the network's search settings.
        int added = network.getNetworkDatabase().addDeviceData(handleOrds, frame, 0, d.getBaudRate(), d, d.getAddressMode(), d.getMbusConfig());
        log().message(d.getName() + ": " + frame.getData().size() + " records read, " + added + " new");
        // Reached only for devices that were read; a skipped device leaves the progress where it
        // was.
        progress((i + 1) * 100 / devices.length);
      }
    }
    finally
    {
      network.getNetworkDatabase().cancelActiveDiscovery(this);
      network.unlockSends(lock);
    }
  }

  private MbusResponseMessage send(BMbusDevice d, Object lock, MbusMessage m, long replyBytes)
  {
    m.setMessageBaudRate(d.getBaudRate());
    long minRxTxTimes = MBusTxTimings.calculateTxRxTime(replyBytes, d.getBaudRate()) + MBusTxTimings.calculateTxRxTime(m, d.getBaudRate());
    // The device's own timings, not a discovery profile.
    return (MbusResponseMessage)network.sendMBusSync(d.getTxTimingsReference(), lock, m, minRxTxTimes);
  }

  private BAbstractMbusNetwork network;
  private BMbusDevice[] devices = new BMbusDevice[0];

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusUpdateDevicesJob.class);
}
