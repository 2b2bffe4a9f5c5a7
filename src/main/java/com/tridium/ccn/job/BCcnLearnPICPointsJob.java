package com.tridium.ccn.job;

import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.tables.BCcnPicTable;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Learns the points of a PIC table (its blocks), or, given a list, adds a control point for each under it.
 */
public class BCcnLearnPICPointsJob extends BCcnLearnTablePointsJob
{
  public BCcnLearnPICPointsJob() {}

  public BCcnLearnPICPointsJob(BCcnPicTable table, BCcnPointList add)
  {
    // Configuration and setpoint tables make every added point writable, whatever its forceable
    // flag. Discovery fills the table's own point list.
    super(table, table.getPointList(), table.isConfigurationType() || table.isSetpointType(), add);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnLearnPICPointsJob.class);
}
