package com.tridium.ccn.components;

import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An alarm read from a controller's alarm history table: its number and text.
 */
public final class BCcnAlarmHistoryEntry extends BComponent
{
  /**
   * Both fields are read-only to users and hold what was read from one alarm history block.
   */
  public static final Property alarm = newProperty(Flags.READONLY, 0, null);
  public int getAlarm() { return getInt(alarm); }
  public void setAlarm(int v) { setInt(alarm, v, null); }

  public static final Property alarmTextSummary = newProperty(Flags.READONLY, "", null);
  public String getAlarmTextSummary() { return getString(alarmTextSummary); }
  public void setAlarmTextSummary(String v) { setString(alarmTextSummary, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnAlarmHistoryEntry.class);
}
