package com.tridium.ccn.job;

import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.tables.BCcnPicTable;
import com.tridium.ccn.util.CcnUtil;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Learns the points of a PIC table (its blocks), or, given a list, adds a control point for each under it.
 */
public class BCcnLearnPICPointsJob extends BJob
{
  public BCcnLearnPICPointsJob() {}

  public BCcnLearnPICPointsJob(BCcnPicTable table, BCcnPointList add)
  {
    this.table = table;
    this.add = add;
  }

  public void doRun(Context cx)
  {
    try
    {
      if (add != null) CcnUtil.addPoints(table, add, table.isConfigurationType() || table.isSetpointType(), log());
      else CcnUtil.learnPoints(table, table.getPointList(), this);
      complete(BJobState.success);
    }
    catch (Exception e) { failed(e); }
  }

  private BCcnPicTable table;
  private BCcnPointList add;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnLearnPICPointsJob.class);
}
