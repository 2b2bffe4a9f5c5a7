package com.tridium.ccn.job;

import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.tables.BCcnFidTable;
import com.tridium.ccn.util.CcnUtil;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Learns the points of a FID table (its blocks), or, given a list, adds a control point for each under it.
 */
public class BCcnLearnFidPointsJob extends BJob
{
  public BCcnLearnFidPointsJob() {}

  public BCcnLearnFidPointsJob(BCcnFidTable table, BCcnPointList add)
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

  private BCcnFidTable table;
  private BCcnPointList add;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnLearnFidPointsJob.class);
}
