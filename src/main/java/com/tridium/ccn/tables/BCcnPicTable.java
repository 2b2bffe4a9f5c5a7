package com.tridium.ccn.tables;

import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.job.BCcnLearnPICPointsJob;
import com.tridium.ccn.util.CcnUtil;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnPicTable is a PIC (display, maintenance, configuration, setpoint) table: its points are the controller's fields.
 */
public class BCcnPicTable extends BCcnTable
{
  /** The points learned by the last discovery. */
  public static final Property pointList = newProperty(Flags.HIDDEN | Flags.TRANSIENT, new BCcnPointList(), null);
  /**
   * Transient, and cleared at the start of each discovery, so it holds only the last read.
   */
  public BCcnPointList getPointList() { return (BCcnPointList)get(pointList); }

  /**
   * Discovery and adding build the same job type. Discovery passes no list.
   */
  public static final Action submitPointDiscoveryJob = newAction(0, null);
  public BOrd submitPointDiscoveryJob() { return (BOrd)invoke(submitPointDiscoveryJob, null, null); }
  /**
   * Hidden. It is invoked with the chosen entries, and its default empty list would add nothing.
   */
  public static final Action submitAddPointsJob = newAction(Flags.HIDDEN, new BCcnPointList(), null);
  public BOrd submitAddPointsJob(BCcnPointList list) { return (BOrd)invoke(submitAddPointsJob, list, null); }

  /** Reads the table's points into the point list. */
  public BOrd doSubmitPointDiscoveryJob() { return new BCcnLearnPICPointsJob(this, null).submit(null); }

  /** Adds a control point for each entry under this table. */
  public BOrd doSubmitAddPointsJob(BCcnPointList list) { return new BCcnLearnPICPointsJob(this, list).submit(null); }

  /**
   * Together these decide that points added under configuration and setpoint tables are writable
   * points even when their entry is not forceable.
   */
  public boolean isConfigurationType() { return getTableType() == CcnUtil.CONFIGURATION; }
  public boolean isSetpointType() { return getTableType() == CcnUtil.SETPOINT; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnPicTable.class);
}
