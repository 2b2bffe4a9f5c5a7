package com.tridium.mbus.jobs;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.comm.MBusTxTimings;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.messages.MbusLongFrameMessage;
import com.tridium.mbus.messages.MbusResponseMessage;

import javax.baja.job.BSimpleJob;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Switches a meter's baud rate (EN 13757-2): a frame with CI 0xB8-0xBF (300 to 38400 baud) sent at
 * the rate it answers at now; it acknowledges with 0xE5 at the old rate and answers at the new
 * one from then on.
 */
public class BMbusAssignBaudRateJob extends BSimpleJob
{
  public BMbusAssignBaudRateJob() {}

  public BMbusAssignBaudRateJob(BAbstractMbusNetwork network, BMbusAssignBaudRateData data)
  {
    this.network = network;
    // Copied so that edits to the caller's struct after construction do not change what the job
    // sends.
    this.data = (BMbusAssignBaudRateData)data.newCopy();
  }

  public void run(Context cx) throws Exception
  {
    int ci = ci(data.getNewBaudRate());
    // Checked before the try, so for an unknown rate nothing is sent and no send lock is released.
    if (ci < 0) throw new Exception("No baud rate switch code for " + data.getNewBaudRate());
    Object lock = this;
    try
    {
      MbusLongFrameMessage message = new MbusLongFrameMessage();
      message.setAField(data.getPrimaryAddress());
      // SND_UD without the frame count bit.
      message.setCFieldNoFcb(0x53);
      message.setCiField(ci);
      BMbusBaudRate baud = data.getCurrentBaudRate();
      message.setMessageBaudRate(baud);
      // The single 0xE5 byte plus the request itself, both timed at the current rate, since the
      // acknowledge still comes at the old one.
      long minRxTxTimes = MBusTxTimings.calculateTxRxTime(1L, baud) + MBusTxTimings.calculateTxRxTime(message, baud);
      MbusResponseMessage rsp = (MbusResponseMessage)network.sendMBusSync(network.getTxTimingsReference(), lock, message, minRxTxTimes);
      if (rsp == null || !rsp.getSuccessfulResponse() || rsp.getCollisionDetected()) throw new Exception("No acknowledge to the baud rate switch");
      log().message("Meter " + data.getPrimaryAddress() + " switched to " + data.getNewBaudRate().getTag());
    }
    finally
    {
      // Runs on success and failure alike, since the sends were locked under this job.
      network.unlockSends(lock);
    }
  }

  /** The CI field of a baud rate switch: 0xB8 for 300 baud up to 0xBF for 38400. */
  static int ci(BMbusBaudRate rate)
  {
    int[] rates = { 300, 600, 1200, 2400, 4800, 9600, 19200, 38400 };
    // Treats the enum ordinal as the baud value itself: 2400 matches index 3, giving CI 0xBB.
    for (int i = 0; i < rates.length; i++) if (rates[i] == rate.getOrdinal()) return 0xB8 + i;
    return -1;
  }

  private BAbstractMbusNetwork network;
  private BMbusAssignBaudRateData data;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusAssignBaudRateJob.class);
}
