package com.tridium.ccn.tables;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.components.BCcnTimeScheduleEntry;
import com.tridium.ccn.components.BCcnTimeScheduleList;
import com.tridium.ccn.util.CcnUtil;

import java.util.ArrayList;
import java.util.List;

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
  public static final Property timeScheduleList = newProperty(Flags.READONLY | Flags.TRANSIENT, new BCcnTimeScheduleList(), null);
  public BCcnTimeScheduleList getTimeScheduleList() { return (BCcnTimeScheduleList)get(timeScheduleList); }
  public void setTimeScheduleList(BCcnTimeScheduleList v) { set(timeScheduleList, v, null); }

  public static final Action readTimeSchedule = newAction(0, null);
  public void readTimeSchedule() { invoke(readTimeSchedule, null, null); }
  public static final Action saveTimeSchedule = newAction(0, new BCcnTimeScheduleList(), null);
  public void saveTimeSchedule(BCcnTimeScheduleList list) { invoke(saveTimeSchedule, list, null); }

  /** Reads the periods from the controller. */
  public void doReadTimeSchedule()
  {
    BCcnDevice d = getCcnDevice();
    List<BCcnTimeScheduleEntry> periods = new ArrayList<>();
    for (byte[] p; (p = CcnUtil.readObject(d.getBusNo(), d.getElemNo(), getTableName(), CcnUtil.CLASS_SCHEDULE, periods.size())) != null;)
      periods.add(CcnUtil.toPeriod(periods.size() + 1, p));
    setTimeScheduleList(new BCcnTimeScheduleList(periods.toArray(new BCcnTimeScheduleEntry[0])));
  }

  /** Writes each period to the controller, then reads them back. */
  public void doSaveTimeSchedule(BCcnTimeScheduleList list)
  {
    BCcnDevice d = getCcnDevice();
    BCcnTimeScheduleEntry[] periods = list.getTimeScheduleList();
    for (int i = 0; i < periods.length; i++)
      if (!CcnUtil.writeTable(d.getBusNo(), d.getElemNo(), getTableName(), getTableType(), getTableInstance(), i, CcnUtil.fromPeriod(periods[i])))
        throw new IllegalStateException("Controller " + d.getName() + " refused period " + (i + 1) + " of " + getTableName());
    doReadTimeSchedule();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnFidTableWithTimeSchedule.class);
}
