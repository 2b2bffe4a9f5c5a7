package com.tridium.ccn.tables;

import com.tridium.ccn.components.BCcnAlarmHistoryList;
import com.tridium.ccn.job.BCcnAlarmHistoryJob;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnAHTable is the alarm history table of a controller: its blocks are the alarms it recorded.
 */
public class BCcnAHTable extends BCcnTable
{
  /** The alarms read by the last learn. */
  public static final Property learnedAlarms = newProperty(Flags.HIDDEN | Flags.TRANSIENT, new BCcnAlarmHistoryList(), null);
  /**
   * Transient, so the list is empty again after a station restart until the alarms are read.
   */
  public BCcnAlarmHistoryList getLearnedAlarms() { return (BCcnAlarmHistoryList)get(learnedAlarms); }

  public static final Action submitAlarmHistoryJob = newAction(0, null);
  public BOrd submitAlarmHistoryJob() { return (BOrd)invoke(submitAlarmHistoryJob, null, null); }

  /**
   * Each invocation submits a new job. The returned ord identifies that job.
   */
  public BOrd doSubmitAlarmHistoryJob() { return new BCcnAlarmHistoryJob(this).submit(null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnAHTable.class);
}
