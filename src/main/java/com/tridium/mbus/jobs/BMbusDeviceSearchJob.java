package com.tridium.mbus.jobs;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.comm.MBusTxTimings;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.messages.MbusReceivedLongFrame;
import com.tridium.mbus.messages.MbusReqUd2Message;
import com.tridium.mbus.messages.MbusResponseMessage;

import java.util.Collection;
import java.util.HashSet;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobCancelException;
import javax.baja.job.JobLog;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The primary address scan at the network's search baud rate: each address gets a REQ_UD2; a
 * meter that answers with its RSP_UD goes into the network database, and its address is set on
 * deviceFoundAtAddress (the parent job links it to leave the address out of later baud rates).
 * Messages go to the parent job's log.
 */
public class BMbusDeviceSearchJob extends BSimpleJob
{
  /**
   * -1 until a meter answers, then the address of the latest one; transient and read-only, so it
   * is neither saved nor set by hand.
   */
  public static final Property deviceFoundAtAddress = newProperty(Flags.READONLY | Flags.TRANSIENT, BInteger.make(-1), null);

  public BMbusDeviceSearchJob() {}

  public BMbusDeviceSearchJob(BAbstractMbusNetwork network, int[] addresses, JobLog parentLog)
  {
    this.network = network;
    this.addresses = addresses;
    this.parentLog = parentLog;
  }

  /**
   * A parent job sets its own profile here; when it is unset, the network's timings are used.
   */
  public void setOverrideTxTimings(MBusTxTimings timings) { this.timings = timings; }
  /**
   * A parent job shares its lock here; when it is unset, sends lock under this job.
   */
  public void overrideCommLock(Object lock) { this.commLock = lock; }
  public Collection<String> getDetectedDevicesHandleOrds() { return handleOrds; }
  public int getNumberOfDetectedDevices() { return found; }

  public void run(Context cx) throws Exception
  {
    MBusTxTimings t = timings != null ? timings : network.getTxTimingsReference();
    Object lock = commLock != null ? commLock : this;
    BMbusBaudRate baud = network.getSearchBaudRate();
    for (int i = 0; i < addresses.length; i++)
    {
      // Checked before each address, so a cancel takes effect between requests, never during an
      // exchange.
      if (getJobState() != BJobState.running) throw new JobCancelException();
      MbusReqUd2Message request = new MbusReqUd2Message(null, network);
      request.setAField(addresses[i]);
      request.setMessageBaudRate(baud);
      // 261 bytes is the longest long frame: 4 start bytes, up to 255 counted by L, then checksum
      // and stop.
      long minRxTxTimes = MBusTxTimings.calculateTxRxTime(261L, baud) + MBusTxTimings.calculateTxRxTime(request, baud);
      MbusResponseMessage rsp = (MbusResponseMessage)network.sendMBusSync(t, lock, request, minRxTxTimes);
      // More than 8 bytes means a long frame, not a lone 0xE5; other replies with no collision are
      // passed over without a log line.
      if (rsp != null && rsp.getSuccessfulResponse() && !rsp.getCollisionDetected() && rsp.getLength() > 8)
      {
        MbusReceivedLongFrame frame = new MbusReceivedLongFrame(rsp, network, null, false, 0);
        // handleOrds gathers the database handles of the meters this job added.
        network.getNetworkDatabase().addDeviceData(handleOrds, frame, 0, baud, null, BMbusAddressing.primary, null);
        found++;
        parentLog.message("Meter at primary address " + frame.getPrimaryAddress() + " (" + baud.getTag() + "): " + frame.getManufacturer() + " " + frame.getIdentNumber());
        set(deviceFoundAtAddress, BInteger.make(frame.getPrimaryAddress()));
      }
      else if (rsp != null && rsp.getCollisionDetected())
        parentLog.message("Collision at primary address " + addresses[i] + " (" + baud.getTag() + ")");
      // Whole percent of addresses done: 126 of 251 gives 50. An empty address list never enters
      // the loop, so there is no division by zero.
      progress((i + 1) * 100 / addresses.length);
    }
  }

  private BAbstractMbusNetwork network;
  private int[] addresses = new int[0];
  private JobLog parentLog = new JobLog();
  private MBusTxTimings timings;
  private Object commLock;
  private int found;
  private final HashSet<String> handleOrds = new HashSet<>();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusDeviceSearchJob.class);
}
