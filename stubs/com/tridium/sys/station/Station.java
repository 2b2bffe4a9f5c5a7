// Stand-in for the framework's running station (com.tridium.sys.station): a save run on the
// caller's thread.
package com.tridium.sys.station;

public final class Station
{
  /** Runs the save job to its end on this thread. */
  public static void saveSync(BStationSaveJob job) throws Exception { job.save(); }

  private Station() {}
}
