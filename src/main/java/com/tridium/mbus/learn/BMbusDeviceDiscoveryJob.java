package com.tridium.mbus.learn;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.db.BMbusDeviceData;

import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The device manager's learn: the meters of the network database, each as a discovered entry
 * (a copy of its database entry) under the job. The previous job, if any, is the search that
 * filled the database.
 */
public class BMbusDeviceDiscoveryJob extends BSimpleJob
{
  /**
   * BOrd.NULL when the learn did not follow a search.
   */
  public static final Property prevJob = newProperty(0, BOrd.NULL, null);
  public BOrd getPrevJob() { return (BOrd)get(prevJob); }
  public void setPrevJob(BOrd v) { set(prevJob, v, null); }

  public BMbusDeviceDiscoveryJob() {}
  public BMbusDeviceDiscoveryJob(BAbstractMbusNetwork network) { this.network = network; }

  public void run(Context cx) throws Exception
  {
    // Reads only the database and sends nothing on the bus; an empty database discovers no meters.
    BMbusDeviceData[] entries = network.getNetworkDatabase().getDynamicDeviceData();
    for (BMbusDeviceData d : entries)
    {
      // The '?' suffix lets the name be made unique. The copy keeps the learn entries apart from
      // the database.
      add("discovered?", d.newCopy(true));
      // Ordinal 0 is logged as primary, any other as secondary.
      log().message("Discovered " + (d.getAddressMode().getOrdinal() == 0 ? "primary " + d.getPrimaryAddress() : "secondary " + d.getSecondaryAddress())
        + ": " + d.getManufacturer() + " " + d.getIdentNumber() + " " + d.getDeviceTypeId().getTag() + (d.getJustDetected() ? " (just detected)" : ""));
    }
    log().message(entries.length + " meters discovered");
  }

  private BAbstractMbusNetwork network;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusDeviceDiscoveryJob.class);
}
