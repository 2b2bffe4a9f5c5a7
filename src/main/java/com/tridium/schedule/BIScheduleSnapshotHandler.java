package com.tridium.schedule;

import java.util.List;
import java.util.Map;

import javax.baja.naming.BOrd;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDate;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.CannotValidateException;

/**
 * The agent of a schedule source that the scheduler RPC hands its work to: the editable snapshot
 * of the source's schedule, saving an edited one, and what the browser's scheduler shows of it.
 */
public interface BIScheduleSnapshotHandler
  extends BInterface
{
  /**
   * Every method takes the source component, so one instance can serve every schedule, as
   * BScheduleSnapshotHandler.INSTANCE does.
   */
  Type TYPE = Sys.loadType(BIScheduleSnapshotHandler.class);

  /** The dates from start to end on which the schedule is in effect. */
  List<BDate> getHighlightedDates(BComponent source, BAbstractSchedule schedule, BDate start, BDate end, Context cx);

  /** A summary of the schedule from start to end, one map of texts per entry. */
  List<Map<String, String>> getSummary(BComponent source, BWeeklySchedule schedule, BDate start, BDate end, Context cx);

  /** Saves the edited schedule to the source and returns the schedule as stored. */
  BAbstractSchedule saveSnapshot(BComponent source, BAbstractSchedule schedule, Context cx)
    throws CannotValidateException;

  /** The source's schedule, as a copy to edit. */
  BAbstractSchedule getSnapshot(BComponent source, Context cx);

  /** The base that the schedule's reference ords are relative to. */
  BOrd getRefBaseOrd(BComponent source);

  /** The calendar schedules the source's schedule may refer to. */
  List<BOrd> findCalendarSchedules(BComponent source, Context cx);

  /** The scheduler's options for the source. */
  Map<String, Object> getScheduleOptions(BComponent source, Context cx);
}
