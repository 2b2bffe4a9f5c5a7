package com.tridium.schedule.ux.rpc;

import java.util.List;
import java.util.Map;

import javax.baja.naming.BOrd;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDate;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.CannotValidateException;

import com.tridium.schedule.BIScheduleSnapshotHandler;

/** Test fixture: snapshots are copies of the source; a "note" of "bad" does not validate. */
public final class SnapshotHandler extends BSingleton implements BIScheduleSnapshotHandler
{
  public BAbstractSchedule getSnapshot(BComponent source, Context cx) { return (BAbstractSchedule)source.newCopy(); }

  public BAbstractSchedule saveSnapshot(BComponent source, BAbstractSchedule s, Context cx) throws CannotValidateException
  {
    if ("bad".equals(String.valueOf(s.get("note")))) throw new CannotValidateException("note is bad");
    source.copyFrom(s);
    return getSnapshot(source, cx);
  }

  public List<BDate> getHighlightedDates(BComponent source, BAbstractSchedule s, BDate start, BDate end, Context cx) { return List.of(start, end); }
  public List<Map<String, String>> getSummary(BComponent source, BWeeklySchedule s, BDate start, BDate end, Context cx) { return List.of(); }
  public BOrd getRefBaseOrd(BComponent source) { return source.getSlotPathOrd(); }
  public List<BOrd> findCalendarSchedules(BComponent source, Context cx) { return List.of(); }
  public Map<String, Object> getScheduleOptions(BComponent source, Context cx) { return Map.of(); }

  public static final SnapshotHandler INSTANCE = new SnapshotHandler();
  public static final Type TYPE = Sys.loadType(SnapshotHandler.class);
  public Type getType() { return TYPE; }
}
