package com.tridium.schedule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.naming.BOrd;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BCalendarSchedule;
import javax.baja.schedule.BDaySchedule;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.security.BPermissions;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDate;
import javax.baja.sys.BSingleton;
import javax.baja.sys.BTime;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.CannotValidateException;

/**
 * The snapshot handler of the station's schedules (the agent on every schedule): the scheduler
 * edits a copy of the schedule and saves it back once it validates.
 */
public final class BScheduleSnapshotHandler
  extends BSingleton
  implements BIScheduleSnapshotHandler
{
  /**
   * Private, so INSTANCE is the only instance.
   */
  private BScheduleSnapshotHandler() {}

  public BAbstractSchedule getSnapshot(BComponent source, Context cx)
  {
    // Returns a copy, so edits reach the source only through saveSnapshot.
    return (BAbstractSchedule)source.newCopy();
  }

  /** A day's time schedules must each end after they start (a finish of 00:00 ends the day) and not overlap. */
  public BAbstractSchedule saveSnapshot(BComponent source, BAbstractSchedule schedule, Context cx)
    throws CannotValidateException
  {
    // Only weekly schedules are checked; other kinds are copied in as given.
    if (schedule instanceof BWeeklySchedule)
      for (int day = 0; day < 7; day++)
      {
        // Each time is checked in start order against the one before it on the same day.
        BTimeSchedule before = null;
        for (BTimeSchedule t : ((BWeeklySchedule)schedule).getDay(day).getTimesInOrder())
        {
          String name = DAYS[day] + " " + t.getStart() + "-" + t.getFinish();
          // A finish of 00:00 counts as the end of the day, so 22:00-00:00 passes and 10:00-10:00
          // fails.
          if (!t.getFinish().equals(BTime.DEFAULT) && compare(t.getFinish(), t.getStart()) <= 0)
            throw new CannotValidateException(name + " does not end after it starts");
          // A time that runs to the end of the day leaves no room after it; touching times such as
          // 08:00-12:00 then 12:00-17:00 pass.
          if (before != null && (before.getFinish().equals(BTime.DEFAULT) || compare(t.getStart(), before.getFinish()) < 0))
            throw new CannotValidateException(name + " overlaps the time before it");
          before = t;
        }
      }
    // The copy happens only after every day passes, so a failed check leaves the source unchanged.
    source.copyFrom(schedule);
    // Returns a fresh copy of the source, not the schedule passed in.
    return getSnapshot(source, cx);
  }

  private static int compare(BTime a, BTime b) { return a.encodeToString().compareTo(b.encodeToString()); }

  /** The dates from start to end whose day has a time schedule. */
  public List<BDate> getHighlightedDates(BComponent source, BAbstractSchedule schedule, BDate start, BDate end, Context cx)
  {
    List<BDate> dates = new ArrayList<>();
    if (schedule instanceof BWeeklySchedule)
      for (BDate d = start; !d.isAfter(end); d = d.nextDay())
        if (((BWeeklySchedule)schedule).getDay(d.getDayOfWeek()).getTimesInOrder().length > 0) dates.add(d);
    return dates;
  }

  /** One map a time schedule in effect from start to end: its date, day, start, finish (formatted with the context's facets) and value. */
  public List<Map<String, String>> getSummary(BComponent source, BWeeklySchedule schedule, BDate start, BDate end, Context cx)
  {
    List<Map<String, String>> summary = new ArrayList<>();
    // Both ends are inclusive; entries are ordered by date, then by start time within the day.
    for (BDate d = start; !d.isAfter(end); d = d.nextDay())
    {
      BDaySchedule day = schedule.getDay(d.getDayOfWeek());
      for (BTimeSchedule t : day.getTimesInOrder())
      {
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("date", d.encodeToString());
        entry.put("day", DAYS[d.getDayOfWeek()]);
        // cx is dereferenced here, so a null context fails.
        entry.put("start", t.getStart().toString(cx.getFacets()));
        entry.put("finish", t.getFinish().toString(cx.getFacets()));
        entry.put("value", t.getEffectiveValue());
        summary.add(entry);
      }
    }
    return summary;
  }

  /** Reference ords are relative to the station. */
  public BOrd getRefBaseOrd(BComponent source)
  {
    return BOrd.make("station:|slot:/");
  }

  /** The station's calendar schedules. */
  public List<BOrd> findCalendarSchedules(BComponent source, Context cx)
  {
    List<BOrd> found = new ArrayList<>();
    // Walks the whole station depth-first on every call.
    find(Sys.getStation(), found);
    return found;
  }

  private static void find(BComponent c, List<BOrd> found)
  {
    if (c instanceof BCalendarSchedule) found.add(c.getSlotPathOrd());
    for (BComponent k : c.getChildComponents()) find(k, found);
  }

  /** The schedule's facets, and whether the user may only read it. */
  public Map<String, Object> getScheduleOptions(BComponent source, Context cx)
  {
    Map<String, Object> options = new LinkedHashMap<>();
    // Empty text when the source is not a weekly schedule.
    options.put("facets", source instanceof BWeeklySchedule ? ((BWeeklySchedule)source).getFacets().encodeToString() : "");
    boolean readonly = false;
    // With no user in the context the schedule is editable; a failed operatorWrite check makes it
    // read-only.
    if (cx.getUser() != null)
      try { cx.getUser().check(source, BPermissions.operatorWrite); }
      catch (RuntimeException e) { readonly = true; }
    options.put("readonly", readonly);
    return options;
  }

  /**
   * Index 0 is Sunday, the same index that getDay and getDayOfWeek use here.
   */
  private static final String[] DAYS = { "sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday" };

  public static final BScheduleSnapshotHandler INSTANCE = new BScheduleSnapshotHandler();
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScheduleSnapshotHandler.class);
}
