package com.tridium.mbus.jobs;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.actionArgSets.BSecondaryDiscoverOptions;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The secondary address scan at the network's current search baud rate only (the full secondary
 * discovery goes over each baud rate): the options' filters, or the identification number alone
 * when identScanOnly, found meters into the network database.
 */
public class BMbusSecondaryAddressScanJob extends BSimpleJob
{
  public static final Property discoveryOptions = newProperty(0, new BSecondaryDiscoverOptions(), null);
  public BSecondaryDiscoverOptions getDiscoveryOptions() { return (BSecondaryDiscoverOptions)get(discoveryOptions); }
  public void setDiscoveryOptions(BSecondaryDiscoverOptions v) { set(discoveryOptions, v, null); }

  public BMbusSecondaryAddressScanJob() {}

  public BMbusSecondaryAddressScanJob(BAbstractMbusNetwork network) { this.network = network; }

  public void run(Context cx) throws Exception
  {
    BSecondaryDiscoverOptions o = getDiscoveryOptions();
    // With identScanOnly no filters are passed, so only identification digits are scanned and
    // every other mask field stays wild.
    BMbusSecondarySearchJob scan = new BMbusSecondarySearchJob(network, o.getIdentScanOnly() ? null : o.getFilters(), log());
    // Kept so that doCancel can reach the search while it runs.
    activeScan = scan;
    scan.setOverrideTxTimings(o.getTxRxProfile().getMBusTxTimings());
    // The search locks sends under this job, so the unlock in finally releases them.
    scan.overrideCommLock(this);
    // Marks this job as the database's active discovery until the finally clears it.
    network.getNetworkDatabase().setActiveDiscovery(this);
    try
    {
      // The search runs inline on this thread, not as a submitted job, so its state is set here;
      // its cancel check would otherwise throw at once.
      scan.setJobState(javax.baja.job.BJobState.running);
      scan.run(cx);
      log().message(scan.getDetectedDevicesHandleOrds().size() + " meters in the database from this scan");
    }
    finally
    {
      activeScan = null;
      network.getNetworkDatabase().cancelActiveDiscovery(this);
      network.unlockSends(this);
    }
  }

  public void doCancel(Context cx)
  {
    super.doCancel(cx);
    BMbusSecondarySearchJob scan = activeScan;
    // The search only checks its own state, so the cancel has to be passed down.
    if (scan != null) scan.setJobState(BJobState.canceling);
  }

  private BAbstractMbusNetwork network;
  /**
   * Volatile because doCancel can run on another thread than run.
   */
  private volatile BMbusSecondarySearchJob activeScan;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusSecondaryAddressScanJob.class);
}
