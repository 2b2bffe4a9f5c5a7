package com.tridium.nc.point;

import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Finds the control points of the preferences' query for a cloud points extension; each one
 * found is a child of the job.
 */
@NiagaraType
public class BCloudPointDiscoveryJob
  extends BSimpleJob
{
  /**
   * Without an extension, run has nothing to search; use the other constructor to make a working
   * job.
   */
  public BCloudPointDiscoveryJob() {}

  public BCloudPointDiscoveryJob(BCloudPointDeviceExt ext)
  {
    this.ext = ext;
  }

  public void setDiscoveryPreferences(BNDiscoveryPreferences prefs)
  {
    this.prefs = prefs;
  }

  @Override
  public void run(Context cx) throws Exception
  {
    BINDiscoveryObject[] found = ext.getDiscoveryObjects(prefs);
    for (int i = 0; i < found.length; i++)
    {
      // Children are named point0, point1 and so on, in found order; every found object must be a
      // BValue for the cast.
      add("point" + i, (BValue)found[i]);
    }
    log().message("Found " + found.length + " points");
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCloudPointDiscoveryJob.class);

  private BCloudPointDeviceExt ext;
  private BNDiscoveryPreferences prefs;
}
