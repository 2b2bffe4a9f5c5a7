package com.tridium.ccn.components;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * One period of a time schedule table: the days it runs (Mon-Sun, holiday) and its From/To
 * times (hh:mm).
 */
public final class BCcnTimeScheduleEntry extends BComponent
{
  public BCcnTimeScheduleEntry() {}

  /**
   * This copies all eleven values from e. A null e throws before anything is set.
   */
  public BCcnTimeScheduleEntry(BCcnTimeScheduleEntry e)
  {
    this(e.getMon(), e.getTues(), e.getWed(), e.getThur(), e.getFri(), e.getSat(), e.getSun(), e.getHoliday(), e.getFrom(), e.getTo(), e.getPeriodNo());
  }

  /**
   * Values are set with a null context. The from and to strings are stored as given, with no check
   * on the hh:mm form.
   */
  public BCcnTimeScheduleEntry(boolean mon, boolean tues, boolean wed, boolean thur, boolean fri, boolean sat, boolean sun, boolean holiday, String from, String to, String periodNo)
  {
    setBoolean(this.mon, mon, null);
    setBoolean(this.tues, tues, null);
    setBoolean(this.wed, wed, null);
    setBoolean(this.thur, thur, null);
    setBoolean(this.fri, fri, null);
    setBoolean(this.sat, sat, null);
    setBoolean(this.sun, sun, null);
    setBoolean(this.holiday, holiday, null);
    setString(this.from, from, null);
    setString(this.to, to, null);
    setString(this.periodNo, periodNo, null);
  }

  /**
   * These are static, so they exist when the class loads, before either constructor uses them,
   * whatever their place in the source. Unlike the other entry types these fields are not
   * read-only, so users can edit a period.
   */
  public static final Property periodNo = newProperty(0, "", null);
  public static final Property mon = newProperty(0, false, null);
  public static final Property tues = newProperty(0, false, null);
  public static final Property wed = newProperty(0, false, null);
  public static final Property thur = newProperty(0, false, null);
  public static final Property fri = newProperty(0, false, null);
  public static final Property sat = newProperty(0, false, null);
  public static final Property sun = newProperty(0, false, null);
  public static final Property holiday = newProperty(0, false, null);
  /**
   * A new period runs from "00:00" to "00:00" on no days until set.
   */
  public static final Property from = newProperty(0, "00:00", null);
  public static final Property to = newProperty(0, "00:00", null);

  public String getPeriodNo() { return getString(periodNo); }
  public boolean getMon() { return getBoolean(mon); }
  public boolean getTues() { return getBoolean(tues); }
  public boolean getWed() { return getBoolean(wed); }
  public boolean getThur() { return getBoolean(thur); }
  public boolean getFri() { return getBoolean(fri); }
  public boolean getSat() { return getBoolean(sat); }
  public boolean getSun() { return getBoolean(sun); }
  public boolean getHoliday() { return getBoolean(holiday); }
  public String getFrom() { return getString(from); }
  public String getTo() { return getString(to); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnTimeScheduleEntry.class);
}
