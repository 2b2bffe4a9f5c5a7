package com.tridium.mbus.jobs;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.comm.MBusTxTimings;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.enums.BMbusDeviceTypeId;
import com.tridium.mbus.messages.MbusLongFrameMessage;
import com.tridium.mbus.messages.MbusMessage;
import com.tridium.mbus.messages.MbusReceivedLongFrame;
import com.tridium.mbus.messages.MbusReqUd2Message;
import com.tridium.mbus.messages.MbusResponseMessage;
import com.tridium.mbus.messages.MbusSndUdMessage;
import com.tridium.mbus.types.BMbusSecondaryAddressFilters;
import com.tridium.mbus.utils.MbusTextUtil;

import java.util.Collection;
import java.util.HashSet;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobCancelException;
import javax.baja.job.JobLog;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The secondary address scan at the network's search baud rate, by wildcard selection
 * (EN 13757-3): a SND_UD selects the meters matching a mask (F digits match any); no answer means
 * none, a single 0xE5 one meter, whose RSP_UD is then read (REQ_UD2 to 0xFD) into the network
 * database, and a collision several, so the next identification digit is tried 0-9. The filters
 * narrow the masks: identification numbers (',' separated, F digits wild), manufacturer code,
 * device type (reserved: any); without filters only the identification number is scanned.
 */
public class BMbusSecondarySearchJob extends BSimpleJob
{
  public BMbusSecondarySearchJob() {}

  public BMbusSecondarySearchJob(BAbstractMbusNetwork network, BMbusSecondaryAddressFilters filters, JobLog parentLog)
  {
    this.network = network;
    this.filters = filters;
    this.parentLog = parentLog;
  }

  public void setOverrideTxTimings(MBusTxTimings timings) { this.timings = timings; }
  public void overrideCommLock(Object lock) { this.commLock = lock; }
  public Collection<String> getDetectedDevicesHandleOrds() { return handleOrds; }

  public void run(Context cx) throws Exception
  {
    // Manufacturer (4 hex digits), version and medium, all wild unless the filters narrow them.
    String tail = "FFFFFFFF";
    String[] idents = { "FFFFFFFF" };
    if (filters != null)
    {
      String man = filters.getManufacturer().trim().toUpperCase();
      String manHex = "FFFF";
      if (man.length() == 3)
      {
        // Three letters packed 5 bits each with 'A' as 1: "ABC" gives (1<<10)|(2<<5)|3 = 0x0443.
        int code = ((man.charAt(0) - 64) << 10) | ((man.charAt(1) - 64) << 5) | (man.charAt(2) - 64);
        // Low byte first, as on the wire: 0x0443 becomes "4304".
        manHex = MbusTextUtil.intToHexString(code & 0xFF, 2) + MbusTextUtil.intToHexString(code >> 8, 2);
      }
      BMbusDeviceTypeId medium = filters.getDeviceTypeId();
      // The version is always wild; a reserved device type leaves the medium wild too.
      tail = manHex + "FF" + (medium == BMbusDeviceTypeId.reserved ? "FF" : MbusTextUtil.intToHexString(medium.getOrdinal(), 2));
      // A blank list keeps the single all-wild identification.
      if (!filters.getSecondaryAddresses().trim().isEmpty()) idents = TextUtil.splitAndTrim(filters.getSecondaryAddresses(), ',');
    }
    for (int i = 0; i < idents.length; i++)
    {
      // Padded with F and cut to 8 digits: "1234" becomes "1234FFFF"; longer entries lose their
      // tail.
      String ident = (idents[i].toUpperCase() + "FFFFFFFF").substring(0, 8);
      // -1 when the identification has no wild digit left.
      scan(ident, tail, ident.indexOf('F'));
      progress((i + 1) * 100 / idents.length);
    }
  }

  /** Selects the mask; on a collision tries each digit 0-9 at the first wild position. */
  private void scan(String ident, String tail, int wild) throws Exception
  {
    // Checked on every selection, including the nested ones, so a cancel stops the whole tree.
    if (getJobState() != BJobState.running) throw new JobCancelException();
    MbusLongFrameMessage select = new MbusLongFrameMessage();
    // 253 (0xFD) with CI 0x52 is the secondary selection.
    select.setAField(253);
    select.setCFieldNoFcb(0x53);
    select.setCiField(0x52);
    select.setBytes(MbusSndUdMessage.selection(ident + tail));
    MbusResponseMessage rsp = send(select, 1);
    // No answer: no meter matches this mask, so the branch ends.
    if (rsp == null) return;
    // Anything but one clean byte is taken as several meters answering at once.
    if (rsp.getCollisionDetected() || !rsp.getSuccessfulResponse() || rsp.getLength() != 1)
    {
      if (wild < 0) { parentLog.message("Collision at complete secondary address " + ident + tail); return; }
      // Digits 0-9 only, as the identification is BCD: a collision on "12FFFFFF" tries "120FFFFF"
      // to "129FFFFF". Depth is at most 8.
      for (int d = 0; d <= 9; d++)
        scan(ident.substring(0, wild) + d + ident.substring(wild + 1), tail, ident.indexOf('F', wild + 1));
      return;
    }
    MbusReqUd2Message read = new MbusReqUd2Message(null, network);
    read.setAField(253);
    // Only the one selected meter answers at 0xFD; 261 is the longest long frame.
    MbusResponseMessage data = send(read, 261);
    if (data == null || !data.getSuccessfulResponse() || data.getLength() <= 8) return;
    MbusReceivedLongFrame frame = new MbusReceivedLongFrame(data, network, null, false, 0);
    network.getNetworkDatabase().addDeviceData(handleOrds, frame, 0, network.getSearchBaudRate(), null, BMbusAddressing.secondary, null);
    parentLog.message("Meter at secondary address " + frame.getSecondaryAddress() + " (" + network.getSearchBaudRate().getTag() + "): " + frame.getManufacturer() + " " + frame.getIdentNumber());
  }

  private MbusResponseMessage send(MbusMessage m, long replyBytes)
  {
    // Read on every send, so a change of the network's search rate applies from the next frame.
    BMbusBaudRate baud = network.getSearchBaudRate();
    m.setMessageBaudRate(baud);
    long minRxTxTimes = MBusTxTimings.calculateTxRxTime(replyBytes, baud) + MBusTxTimings.calculateTxRxTime(m, baud);
    return (MbusResponseMessage)network.sendMBusSync(timings != null ? timings : network.getTxTimingsReference(), commLock != null ? commLock : this, m, minRxTxTimes);
  }

  private BAbstractMbusNetwork network;
  private BMbusSecondaryAddressFilters filters;
  private JobLog parentLog = new JobLog();
  private MBusTxTimings timings;
  private Object commLock;
  private final HashSet<String> handleOrds = new HashSet<>();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusSecondarySearchJob.class);
}
