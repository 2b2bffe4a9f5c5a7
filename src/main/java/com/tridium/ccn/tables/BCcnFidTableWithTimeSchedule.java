package com.tridium.ccn.tables;

import com.tridium.ccn.components.BCcnTimeScheduleList;

import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A FID table with a time schedule: its periods (days and From/To times) read from the controller, and
 * saved to it.
 */
public class BCcnFidTableWithTimeSchedule extends BCcnFidTable
{
  /**
   * Read-only and transient. Edits go through saveTimeSchedule, and the periods are reread from
   * the controller rather than kept in the station.
   */
  public static final Property timeScheduleList = newProperty(Flags.HIDDEN | Flags.READONLY | Flags.TRANSIENT, new BCcnTimeScheduleList(), null);
  public BCcnTimeScheduleList getTimeScheduleList() { return (BCcnTimeScheduleList)get(timeScheduleList); }
  public void setTimeScheduleList(BCcnTimeScheduleList v) { set(timeScheduleList, v, null); }

  public static final Action readTimeSchedule = newAction(0, null);
  public void readTimeSchedule() { invoke(readTimeSchedule, null, null); }
  /**
   * The first period the controller refuses ends the save with an exception before the read-back.
   * Periods written before it stay written.
   */
  public static final Action saveTimeSchedule = newAction(0, new BCcnTimeScheduleList(), null);
  public void saveTimeSchedule(BCcnTimeScheduleList list) { invoke(saveTimeSchedule, list, null); }

  /** Reads the periods from the controller. */
  public void doReadTimeSchedule() { setTimeScheduleList(readPeriods()); }

  /** Writes each period to the controller, then reads them back. */
  public void doSaveTimeSchedule(BCcnTimeScheduleList list) { writePeriods(list); doReadTimeSchedule(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnFidTableWithTimeSchedule.class);
}
