package com.tridium.ccn.job;

import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.tables.BCcnFidTable;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Learns the points of a FID table (its blocks), or, given a list, adds a control point for each under it.
 */
public class BCcnLearnFidPointsJob extends BCcnLearnTablePointsJob
{
  public BCcnLearnFidPointsJob() {}

  public BCcnLearnFidPointsJob(BCcnFidTable table, BCcnPointList add)
  {
    // The point list is taken from the table when the job is made, not when it runs. The flag is
    // true for configuration and setpoint FID tables.
    super(table, table.getPointList(), table.isConfigurationType() || table.isSetpointType(), add);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnLearnFidPointsJob.class);
}
