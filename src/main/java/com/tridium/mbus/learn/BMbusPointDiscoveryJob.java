package com.tridium.mbus.learn;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.db.BMbusDeviceData;
import com.tridium.mbus.db.BMbusPointData;

import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The point manager's learn: the data records the network database holds for the device, each as
 * a discovered entry (a copy of its point data) under the job.
 */
public class BMbusPointDiscoveryJob extends BSimpleJob
{
  public BMbusPointDiscoveryJob() {}

  public BMbusPointDiscoveryJob(BOrd networkOrd, BOrd deviceOrd, BOrd prevJobOrd)
  {
    this.networkOrd = networkOrd;
    this.deviceOrd = deviceOrd;
  }

  public void run(Context cx) throws Exception
  {
    // Reads only the database and sends nothing on the bus, so the records are as of the last
    // search or update.
    BMbusPointData[] records = databaseEntry(this, networkOrd, deviceOrd).getDynamicPointData();
    for (BMbusPointData p : records)
    {
      add("discovered?", p.newCopy(true));
      // One log line per record, with the fields that tell apart records of the same description.
      log().message("Discovered record " + p.getRecordNumber() + " slot " + p.getMessageSlotNumber() + ": " + p.getDescription() + " " + p.getUnit().getTag()
        + " storage " + p.getStorageNumber() + " " + p.getFunction().getTag() + " = " + p.getValue());
    }
    log().message(records.length + " records discovered");
  }

  /** The network database's entry for the device, which a search must have made. */
  static BMbusDeviceData databaseEntry(BSimpleJob job, BOrd networkOrd, BOrd deviceOrd) throws Exception
  {
    // Both ords are resolved against the job as their base.
    BAbstractMbusNetwork network = (BAbstractMbusNetwork)networkOrd.get(job);
    BMbusDevice device = (BMbusDevice)deviceOrd.get(job);
    // Null when no search or update has added the device.
    BMbusDeviceData entry = network.getNetworkDatabase().getSpecificDeviceInformation(device);
    // Fails the job, naming the device, instead of discovering nothing.
    if (entry == null) throw new Exception("No database entry for " + device.getName() + "; search for it first");
    return entry;
  }

  private BOrd networkOrd = BOrd.NULL, deviceOrd = BOrd.NULL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusPointDiscoveryJob.class);
}
