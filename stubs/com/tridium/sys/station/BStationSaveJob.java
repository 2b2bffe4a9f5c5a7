// Stand-in for the framework's station save job, a job under the job service while a save runs
// (com.tridium.sys.station).
package com.tridium.sys.station;

import javax.baja.job.BSimpleJob;
import javax.baja.sys.*;

public class BStationSaveJob extends BSimpleJob
{
  public void run(Context cx) {}

  public static final Type TYPE = Sys.loadType(BStationSaveJob.class);
  public Type getType() { return TYPE; }
}
