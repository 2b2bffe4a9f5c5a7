package com.tridium.mbus.learn;

import com.tridium.mbus.db.BMbusPointData;

import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The history import manager's learn: the device's records kept under storage numbers above 0
 * (its stored, historic values) as the network database holds them, each as a discovered entry.
 */
public class BMbusHistoryImportDiscoveryJob extends BSimpleJob
{
  public BMbusHistoryImportDiscoveryJob() {}

  public BMbusHistoryImportDiscoveryJob(BOrd networkOrd, BOrd deviceOrd)
  {
    this.networkOrd = networkOrd;
    this.deviceOrd = deviceOrd;
  }

  public void run(Context cx) throws Exception
  {
    int n = 0;
    // Throws when the database has no entry for the device.
    for (BMbusPointData p : BMbusPointDiscoveryJob.databaseEntry(this, networkOrd, deviceOrd).getDynamicPointData())
    {
      // Storage number 0 holds the current value, so only stored records are kept.
      if (p.getStorageNumber() < 1) continue;
      add("discovered?", p.newCopy(true));
      log().message("Discovered stored record " + p.getDescription() + " " + p.getUnit().getTag() + " storage " + p.getStorageNumber() + " = " + p.getValue());
      n++;
    }
    // Counts only the records that were kept, not all of the device's records.
    log().message(n + " stored records discovered");
  }

  private BOrd networkOrd = BOrd.NULL, deviceOrd = BOrd.NULL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusHistoryImportDiscoveryJob.class);
}
