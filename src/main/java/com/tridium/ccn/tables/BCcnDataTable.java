package com.tridium.ccn.tables;

import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.job.BCcnLearnDataPointsJob;
import com.tridium.ccn.util.CcnUtil;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnDataTable is a data table of a POC table: its points are the table's fields.
 */
public class BCcnDataTable extends BCcnTable
{
  /** The points learned by the last discovery. */
  public static final Property pointList = newProperty(Flags.HIDDEN | Flags.TRANSIENT, new BCcnPointList(), null);
  /**
   * Transient: it does not survive a restart and must be rediscovered.
   */
  public BCcnPointList getPointList() { return (BCcnPointList)get(pointList); }

  /**
   * Discovery and adding build the same job type. Discovery passes no list.
   */
  public static final Action submitDataPointDiscoveryJob = newAction(0, null);
  public BOrd submitDataPointDiscoveryJob() { return (BOrd)invoke(submitDataPointDiscoveryJob, null, null); }
  /**
   * Hidden. It is invoked with the chosen entries, and its default empty list would add nothing.
   */
  public static final Action submitAddDataPointsJob = newAction(Flags.HIDDEN, new BCcnPointList(), null);
  public BOrd submitAddDataPointsJob(BCcnPointList list) { return (BOrd)invoke(submitAddDataPointsJob, list, null); }

  /** Reads the table's points into the point list. */
  public BOrd doSubmitDataPointDiscoveryJob() { return new BCcnLearnDataPointsJob(this, null).submit(null); }

  /** Adds a control point for each entry under this table. */
  public BOrd doSubmitAddDataPointsJob(BCcnPointList list) { return new BCcnLearnDataPointsJob(this, list).submit(null); }

  public boolean isConfigurationType() { return getTableType() == CcnUtil.CONFIGURATION; }
  public boolean isSetpointType() { return getTableType() == CcnUtil.SETPOINT; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnDataTable.class);
}
