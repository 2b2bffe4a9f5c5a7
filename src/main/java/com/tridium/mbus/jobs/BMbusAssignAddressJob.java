package com.tridium.mbus.jobs;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.comm.MBusTxTimings;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.messages.MbusLongFrameMessage;
import com.tridium.mbus.messages.MbusResponseMessage;
import com.tridium.mbus.messages.MbusSndUdMessage;

import javax.baja.job.BSimpleJob;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Writes a new primary address into a meter (SND_UD, CI 0x51, data record DIF 0x01 VIF 0x7A):
 * to the device (selected first when it uses secondary addressing), or without a device to the
 * network's primary search address. The meter's 0xE5 confirms; the device then takes the address.
 */
public class BMbusAssignAddressJob extends BSimpleJob
{
  public BMbusAssignAddressJob() {}

  public BMbusAssignAddressJob(BAbstractMbusNetwork network, int newAddress, BMbusDevice device)
  {
    this.network = network;
    this.newAddress = newAddress;
    this.device = device;
  }

  public void run(Context cx) throws Exception
  {
    // Primary addresses run 0-250. The range is checked before any frame goes out.
    if (newAddress < 0 || newAddress > 250) throw new Exception("Primary address must be 0-250, not " + newAddress);
    // The job itself is the send lock. The finally block releases it even when a step throws.
    Object lock = this;
    try
    {
      // A device's timings and baud apply. Without a device, the network's timings and search baud
      // are used.
      MBusTxTimings timings = device != null ? device.getTxTimingsReference() : network.getTxTimingsReference();
      BMbusBaudRate baud = device != null ? device.getBaudRate() : network.getSearchBaudRate();
      MbusLongFrameMessage message = new MbusLongFrameMessage();
      if (device != null && device.getAddressMode() != BMbusAddressing.primary)
      {
        MbusSndUdMessage select = new MbusSndUdMessage(device, network);
        MbusResponseMessage rsp = send(timings, lock, select, baud);
        if (rsp == null || rsp.getCollisionDetected()) throw new Exception("Secondary address selection of " + device.getSecondaryAddress() + " failed");
        // 253 addresses the meter just selected by its secondary address.
        message.setAField(253);
      }
      else
        message.setAField(device != null ? device.getPrimaryAddress() : network.getPrimarySearchAddress());
      // 0x53 is SND_UD without the FCB; CI 0x51 sends data.
      message.setCFieldNoFcb(0x53);
      message.setCiField(0x51);
      // One record: DIF 0x01 for an 8 bit integer, VIF 0x7A for the bus address, then the address.
      // For example, address 5 gives 01 7A 05.
      message.setBytes(new byte[] { 0x01, 0x7A, (byte)newAddress });
      MbusResponseMessage rsp = send(timings, lock, message, baud);
      // Only a successful, collision-free reply counts as the acknowledge. Otherwise the device
      // keeps its old address.
      if (rsp == null || !rsp.getSuccessfulResponse() || rsp.getCollisionDetected()) throw new Exception("No acknowledge to the address assignment");
      log().message("Primary address " + newAddress + " assigned");
      // Without a device, only the meter learns the new address.
      if (device != null) device.setPrimaryAddress(newAddress);
    }
    finally
    {
      network.unlockSends(lock);
    }
  }

  private MbusResponseMessage send(MBusTxTimings timings, Object lock, com.tridium.mbus.messages.MbusMessage m, BMbusBaudRate baud)
  {
    m.setMessageBaudRate(baud);
    // The minimum round trip is the time for a one-byte reply (the 0xE5) plus the time to send m
    // at this baud.
    long minRxTxTimes = MBusTxTimings.calculateTxRxTime(1L, baud) + MBusTxTimings.calculateTxRxTime(m, baud);
    return (MbusResponseMessage)network.sendMBusSync(timings, lock, m, minRxTxTimes);
  }

  private BAbstractMbusNetwork network;
  private int newAddress;
  private BMbusDevice device;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusAssignAddressJob.class);
}
