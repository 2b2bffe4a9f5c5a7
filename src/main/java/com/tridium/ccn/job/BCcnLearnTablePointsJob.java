package com.tridium.ccn.job;

import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.tables.BCcnTable;
import com.tridium.ccn.util.CcnUtil;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Learns the points of a table with blocks (FID or PIC) into its point list, or, given a list, adds a
 * control point for each under it.
 */
public abstract class BCcnLearnTablePointsJob extends BJob
{
  protected BCcnLearnTablePointsJob() {}

  /**
   * writableTable is used only when adding. points is used only when learning.
   */
  protected BCcnLearnTablePointsJob(BCcnTable table, BCcnPointList points, boolean writableTable, BCcnPointList add)
  {
    this.table = table;
    this.points = points;
    this.writableTable = writableTable;
    this.add = add;
  }

  /**
   * With a list, adds its entries as control points under the table. Otherwise it relearns the
   * table's blocks into the point list. Any exception fails the job instead of completing it.
   */
  public void doRun(Context cx)
  {
    try
    {
      if (add != null) CcnUtil.addPoints(table, add, writableTable, log());
      else CcnUtil.learnPoints(table, points, this);
      complete(BJobState.success);
    }
    catch (Exception e) { failed(e); }
  }

  private BCcnTable table;
  private BCcnPointList points;
  private boolean writableTable;
  private BCcnPointList add;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnLearnTablePointsJob.class);
}
