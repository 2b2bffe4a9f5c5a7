package com.tridium.ccn.tables;

import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.job.BCcnLearnFidPointsJob;
import com.tridium.ccn.util.CcnUtil;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnFidTable is a FID table of a controller: its points are the table's fields.
 */
public class BCcnFidTable extends BCcnTable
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
  public static final Action submitFidPointDiscoveryJob = newAction(0, null);
  public BOrd submitFidPointDiscoveryJob() { return (BOrd)invoke(submitFidPointDiscoveryJob, null, null); }
  /**
   * Hidden. It is invoked with the chosen entries, and its default empty list would add nothing.
   */
  public static final Action submitAddFidPointsJob = newAction(Flags.HIDDEN, new BCcnPointList(), null);
  public BOrd submitAddFidPointsJob(BCcnPointList list) { return (BOrd)invoke(submitAddFidPointsJob, list, null); }

  /** Reads the table's points into the point list. */
  public BOrd doSubmitFidPointDiscoveryJob() { return new BCcnLearnFidPointsJob(this, null).submit(null); }

  /** Adds a control point for each entry under this table. */
  public BOrd doSubmitAddFidPointsJob(BCcnPointList list) { return new BCcnLearnFidPointsJob(this, list).submit(null); }

  public boolean isConfigurationType() { return getTableType() == CcnUtil.CONFIGURATION; }
  public boolean isSetpointType() { return getTableType() == CcnUtil.SETPOINT; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnFidTable.class);
}
