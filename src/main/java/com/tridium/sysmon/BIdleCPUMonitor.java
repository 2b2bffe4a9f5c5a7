package com.tridium.sysmon;

import com.tridium.nre.platform.PlatformUtil;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Idle time comes from a cumulative counter kept by the platform provider, and every figure here
 * is the difference between two readings. When targetCPU is -1, elapsed wall time is multiplied by
 * the processor count so that percentages stay within 0 to 100. For example, 4 processors over 60
 * s give 240000 ms of capacity.
 */
@NiagaraType
@NiagaraProperties({
  // All baselines are read only in doStarted. A targetCPU change made while running is compared
  // against baselines taken for the previous value until the monitor starts again.
  @NiagaraProperty(name = "targetCPU", type = "int", defaultValue = "-1"),
  @NiagaraProperty(
    name = "lastInterval",
    type = "long",
    defaultValue = "0",
    flags = Flags.READONLY | Flags.TRANSIENT,
    facets = @Facet("BFacets.make(BFacets.UNITS, BUnit.getUnit(\"millisecond\"))")
  ),
  @NiagaraProperty(name = "lastIntervalPercent",
    type = "double", defaultValue = "0.0",
    flags = Flags.READONLY | Flags.TRANSIENT,
    facets = { 
      @Facet("BFacets.make(BFacets.MIN, BInteger.make(0), BFacets.MAX, BInteger.make(100), BFacets.UNITS, BUnit.getUnit(\"percent\"))") 
    }
  ),
  @NiagaraProperty(name = "sinceStartPercent",
    type = "double",
    defaultValue = "0.0",
    flags = Flags.READONLY | Flags.TRANSIENT,
    facets = {
      @Facet("BFacets.make(BFacets.MIN, BInteger.make(0), BFacets.MAX, BInteger.make(100), BFacets.UNITS, BUnit.getUnit(\"percent\"))")
    }
  ),
  @NiagaraProperty(name = "lastMinute",
    type = "long",
    defaultValue = "-1",
    flags = Flags.READONLY | Flags.TRANSIENT,
    facets = @Facet("BFacets.make(BFacets.UNITS, BUnit.getUnit(\"millisecond\"))")
  ),
  @NiagaraProperty(name = "lastMinutePercent",
    type = "double",
    defaultValue = "0.0",
    flags = Flags.READONLY | Flags.TRANSIENT,
    facets = {
      @Facet("BFacets.make(BFacets.MIN, BInteger.make(0), BFacets.MAX, BInteger.make(100), BFacets.UNITS, BUnit.getUnit(\"percent\"))")
    }
  ),
  @NiagaraProperty(name = "lastHour",
    type = "long",
    defaultValue = "-1",
    flags = Flags.READONLY | Flags.TRANSIENT,
    facets = @Facet("BFacets.make(BFacets.UNITS, BUnit.getUnit(\"millisecond\"))")
  ),
  @NiagaraProperty(name = "lastHourPercent",
    type = "double",
    defaultValue = "0.0",
    flags = Flags.READONLY | Flags.TRANSIENT,
    facets = { 
      @Facet("BFacets.make(BFacets.MIN, BInteger.make(0), BFacets.MAX, BInteger.make(100), BFacets.UNITS, BUnit.getUnit(\"percent\"))") 
    }
  ),
  @NiagaraProperty(name = "lastDay",
    type = "long",
    defaultValue = "-1",
    flags = Flags.READONLY | Flags.TRANSIENT,
    facets = @Facet("BFacets.make(BFacets.UNITS, BUnit.getUnit(\"millisecond\"))")
  ),
  @NiagaraProperty(name = "lastDayPercent",
    type = "double",
    defaultValue = "0.0",
    flags = Flags.READONLY | Flags.TRANSIENT,
    facets = { 
      @Facet("BFacets.make(BFacets.MIN, BInteger.make(0), BFacets.MAX, BInteger.make(100), BFacets.UNITS, BUnit.getUnit(\"percent\"))") 
    } 
  )
})
@NiagaraActions({
  // These hidden actions are invoked by the periodic clock tickets that doStarted creates.
  @NiagaraAction(name = "pollMinute", flags = Flags.HIDDEN),
  @NiagaraAction(name = "pollHour", flags = Flags.HIDDEN),
  @NiagaraAction(name = "pollDay", flags = Flags.HIDDEN)
})
/**
 * BIdleCPUMonitor monitors the amount of time that CPU(s) sit idle.
 *
 */
public final class BIdleCPUMonitor extends BAbstractCPUMonitor {

  // <editor-fold desc="Property targetCPU: int Model Property (Generated)">

  /**
   * Which CPU to get the idle time for.
   * -1 indicates all CPUs.
   * @see #targetCPU
   */
  public static final Property targetCPU = newProperty(0, -1, null);

  /**
   * Get the value of the 'targetCPU' property.
   * Which CPU to get the idle time for.
   * -1 indicates all CPUs.
   * @see #targetCPU
   */
  public int getTargetCPU() {
    return getInt(targetCPU);
  }

  /**
   * Set the value of the 'targetCPU' property.
   * Which CPU to get the idle time for.
   * -1 indicates all CPUs.
   * @see #targetCPU
   */
  public void setTargetCPU(int v) {
    setInt(targetCPU, v, null);
  }

  // </editor-fold>

  // <editor-fold desc="Property lastInterval: long Model Property (Generated)">

  /**
   * Amount of idle time seen between the last two polls.
   * @see #lastInterval
   */
  public static final Property lastInterval = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, BFacets.make(BFacets.UNITS,BUnit.getUnit("millisecond")));

  /**
   * Get the value of the 'lastInterval' property.
   * Amount of idle time seen between the last two polls.
   * @see #lastInterval
   */
  public long getLastInterval() {
    return getLong(lastInterval);
  }

  /**
   * Set the value of the 'lastInterval' property.
   * Amount of idle time seen between the last two polls.
   * @see #lastInterval
   */
  public void setLastInterval(long v) {
    setLong(lastInterval, v, null);
  }

  // </editor-fold>

  // <editor-fold desc="Property lastIntervalPercent: double Model Property (Generated)">

  /**
   * Percentage of idle time seen between the last two polls.
   * @see #lastIntervalPercent
   */
  public static final Property lastIntervalPercent = newProperty(Flags.READONLY | Flags.TRANSIENT, 0.0, BFacets.make(BFacets.MIN,BInteger.make(0),BFacets.MAX,BInteger.make(100),BFacets.UNITS,BUnit.getUnit("percent")));

  /**
   * Get the value of the 'lastIntervalPercent' property.
   * Percentage of idle time seen between the last two polls.
   * @see #lastIntervalPercent
   */
  public double getLastIntervalPercent() { return getDouble(lastIntervalPercent); }

  /**
   * Set the value of the 'lastIntervalPercent' property.
   * Percentage of idle time seen between the last two polls.
   * @see #lastIntervalPercent
   */
  public void setLastIntervalPercent(double v) { setDouble(lastIntervalPercent, v, null); }

  // </editor-fold>

  // <editor-fold desc="Property sinceStartPercent: double Model Property (Generated)">

  /**
   * Average percentage of time the CPU has been sitting idle since
   * the monitor started.
   * @see #sinceStartPercent
   */
  public static final Property sinceStartPercent = newProperty(Flags.READONLY | Flags.TRANSIENT, 0.0, BFacets.make(BFacets.MIN,BInteger.make(0),BFacets.MAX,BInteger.make(100),BFacets.UNITS,BUnit.getUnit("percent")));

  /**
   * Get the value of the 'sinceStartPercent' property.
   * Average percentage of time the CPU has been sitting idle since
   * the monitor started.
   * @see #sinceStartPercent
   */
  public double getSinceStartPercent() {
    return getDouble(sinceStartPercent);
  }

  /**
   * Set the value of the 'sinceStartPercent' property.
   * Average percentage of time the CPU has been sitting idle since
   * the monitor started.
   * @see #sinceStartPercent
   */
  public void setSinceStartPercent(double v) {
    setDouble(sinceStartPercent, v, null);
  }

  // </editor-fold>

  // <editor-fold desc="Property lastMinute: long Model Property (Generated)">

  /**
   * Amount of time the CPU has been idle in the last minute.
   * @see #lastMinute
   */
  public static final Property lastMinute = newProperty(Flags.READONLY | Flags.TRANSIENT, -1, BFacets.make(BFacets.UNITS,BUnit.getUnit("millisecond")));

  /**
   * Get the value of the 'lastMinute' property.
   * Amount of time the CPU has been idle in the last minute.
   * @see #lastMinute
   */
  public long getLastMinute() {
    return getLong(lastMinute);
  }

  /**
   * Set the value of the 'lastMinute' property.
   * Amount of time the CPU has been idle in the last minute.
   * @see #lastMinute
   */
  public void setLastMinute(long v) {
    setLong(lastMinute, v, null);
  }

  // </editor-fold>

  // <editor-fold desc="Property lastMinutePercent: double Model Property (Generated)">

  /**
   * Percentage of time the CPU has been idle in the last minute.
   * @see #lastMinutePercent
   */
  public static final Property lastMinutePercent = newProperty(Flags.READONLY | Flags.TRANSIENT, 0.0, BFacets.make(BFacets.MIN,BInteger.make(0),BFacets.MAX,BInteger.make(100),BFacets.UNITS,BUnit.getUnit("percent")));

  /**
   * Get the value of the 'lastMinutePercent' property.
   * Percentage of time the CPU has been idle in the last minute.
   * @see #lastMinutePercent
   */
  public double getLastMinutePercent() {
    return getDouble(lastMinutePercent);
  }

  /**
   * Set the value of the 'lastMinutePercent' property.
   * Percentage of time the CPU has been idle in the last minute.
   * @see #lastMinutePercent
   */
  public void setLastMinutePercent(double v) {
    setDouble(lastMinutePercent, v, null);
  }

  // </editor-fold>

  // <editor-fold desc="Property lastHour: long Model Property (Generated)">

  /**
   * Amount of time the CPU has been idle in the last hour.
   * @see #lastHour
   */
  public static final Property lastHour = newProperty(Flags.READONLY | Flags.TRANSIENT, -1, BFacets.make(BFacets.UNITS,BUnit.getUnit("millisecond")));

  /**
   * Get the value of the 'lastHour' property.
   * Amount of time the CPU has been idle in the last hour.
   * @see #lastHour
   */
  public long getLastHour() {
    return getLong(lastHour);
  }

  /**
   * Set the value of the 'lastHour' property.
   * Amount of time the CPU has been idle in the last hour.
   * @see #lastHour
   */
  public void setLastHour(long v) {
    setLong(lastHour, v, null);
  }

  // </editor-fold>

  // <editor-fold desc="Property lastHourPercent: double Model Property (Generated)">

  /**
   * Percentage of time the CPU has been idle in the last hour.
   * @see #lastHourPercent
   */
  public static final Property lastHourPercent = newProperty(Flags.READONLY | Flags.TRANSIENT, 0.0, BFacets.make(BFacets.MIN,BInteger.make(0),BFacets.MAX,BInteger.make(100),BFacets.UNITS,BUnit.getUnit("percent")));

  /**
   * Get the value of the 'lastHourPercent' property.
   * Percentage of time the CPU has been idle in the last hour.
   * @see #lastHourPercent
   */
  public double getLastHourPercent() {
    return getDouble(lastHourPercent);
  }

  /**
   * Set the value of the 'lastHourPercent' property.
   * Percentage of time the CPU has been idle in the last hour.
   * @see #lastHourPercent
   */
  public void setLastHourPercent(double v) {
    setDouble(lastHourPercent, v, null);
  }

  // </editor-fold>

  // <editor-fold desc="Property lastDay: long Model Property (Generated)">

  /**
   * Amount of time the CPU has been idle in the last day.
   * @see #lastDay
   */
  public static final Property lastDay = newProperty(Flags.READONLY | Flags.TRANSIENT, -1, BFacets.make(BFacets.UNITS,BUnit.getUnit("millisecond")));

  /**
   * Get the value of the 'lastDay' property.
   * Amount of time the CPU has been idle in the last day.
   * @see #lastDay
   */
  public long getLastDay() {
    return getLong(lastDay);
  }

  /**
   * Set the value of the 'lastDay' property.
   * Amount of time the CPU has been idle in the last day.
   * @see #lastDay
   */
  public void setLastDay(long v) {
    setLong(lastDay, v, null);
  }

  // </editor-fold>

  // <editor-fold desc="Property lastDayPercent: double Model Property (Generated)">

  /**
   * Percentage of time the CPU has been idle in the last day.
   * @see #lastDayPercent
   */
  public static final Property lastDayPercent = newProperty(Flags.READONLY | Flags.TRANSIENT, 0.0, BFacets.make(BFacets.MIN,BInteger.make(0),BFacets.MAX,BInteger.make(100),BFacets.UNITS,BUnit.getUnit("percent")));

  /**
   * Get the value of the 'lastDayPercent' property.
   * Percentage of time the CPU has been idle in the last day.
   * @see #lastDayPercent
   */
  public double getLastDayPercent() {
    return getDouble(lastDayPercent);
  }

  /**
   * Set the value of the 'lastDayPercent' property.
   * Percentage of time the CPU has been idle in the last day.
   * @see #lastDayPercent
   */
  public void setLastDayPercent(double v) {
    setDouble(lastDayPercent, v, null);
  }

  // </editor-fold>

  // <editor-fold desc="Action: pollMinute Action (Generated)">

  /**
   * Poll the CPU for per-minute data.
   * @see #pollMinute
   */
  public static final Action pollMinute = newAction(Flags.HIDDEN, null);

  /**
   * Invoke the 'pollMinute' action.
   * Poll the CPU for per-minute data.
   * @see #pollMinute
   */
  public void pollMinute() { invoke(pollMinute, null, null); }

  // </editor-fold>

  // <editor-fold desc="Action: pollHour Action (Generated)">

  /**
   * Poll the CPU for per-hour data.
   * @see #pollHour
   */
  public static final Action pollHour = newAction(Flags.HIDDEN, null);

  /**
   * Invoke the 'pollHour' action.
   * Poll the CPU for per-hour data.
   * @see #pollHour
   */
  public void pollHour() { invoke(pollHour, null, null); }

  // </editor-fold>

  // <editor-fold desc="Action: pollDay Action (Generated)">

  /**
   * Poll the CPU for per-day data.
   * @see #pollDay
   */
  public static final Action pollDay = newAction(Flags.HIDDEN, null);

  /**
   * Invoke the 'pollDay' action.
   * Poll the CPU for per-day data.
   * @see #pollDay
   */
  public void pollDay() { invoke(pollDay, null, null); }

  // </editor-fold>

  // <editor-fold desc="Type (Generated)">

  /**
   * Get the static Type instance.
   * @return the static Type instance.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIdleCPUMonitor.class);

  // </editor-fold>

  /**
   * We always log idle cycles ("idleCPUTime").
   */
  @Override
  protected String getHistoryName()
  {
    return "idleCPUTime";
  }

  /**
   * Alarm text used when the idle cycles return to normal.
   */
  @Override
  protected String getToNormalText()
  {
    return "%lexicon(systemMonitor:idleCPUCyclesToNormal)%";
  }

  /**
   * Alarm text used when the idle cycles go offnormal.
   */
  @Override
  protected String getToOffnormalText()
  {
    return "%lexicon(systemMonitor:idleCPUCyclesToOffnormal)%";
  }

  /**
   * Check the CPU's idle cycles.
   */
  @Override
  protected long checkCPU()
  {
    long idleThisInterval = 0;
    
    try
    {
      // The platform call runs inside a privileged block, so it uses this code's own permissions
      // rather than those of whoever triggered the check.
      long idleNow = AccessController.doPrivileged(new PrivilegedExceptionAction<Long>()
      {
        public Long run() throws Exception {
          return PlatformUtil.getPlatformProvider().getIdleTime(getTargetCPU());
        }
      });
      // The counter only grows, so the interval amount is the current reading minus the one stored
      // at the last successful check.
      idleThisInterval = (idleNow - idleMillisAtPreviousInterval);

      long timeNow = System.currentTimeMillis();
      // On the first check this measures from doStarted, because lastTriggerTimeMillis is seeded
      // there.
      long timeElapsedMillis = (timeNow - lastTriggerTimeMillis);
            
      if (getTargetCPU() == -1)
      {
        // This scales wall time to match an idle counter summed over all processors.
        timeElapsedMillis *= Runtime.getRuntime().availableProcessors();
      }
      
      // remember the trigger time
      lastTriggerTimeMillis = timeNow;

      // For example, 15000 ms idle over 60000 ms of capacity gives 25.0 percent.
      double percent = ((idleThisInterval * 100.0) / timeElapsedMillis);

      // remember these cycles for time-avg computation at next interval
      setLastInterval(idleThisInterval);
      setLastIntervalPercent(percent);
      // The baseline advances only after a successful reading. If a check throws, the next check
      // covers both intervals.
      idleMillisAtPreviousInterval = idleNow;

      // measure idle cycles since just after it started
      long idleMillisSinceStart = idleNow - idleMillisecondsAtStart;
      // This measures from doStarted rather than from the last check, so it is an average over the
      // whole run.
      timeElapsedMillis = (System.currentTimeMillis() - timeAtStart);
      
      if (getTargetCPU() == -1)
      {
        timeElapsedMillis *= Runtime.getRuntime().availableProcessors();
      }

      // For example, 3,600,000 ms idle since start over 4 processors × 3,600,000 ms gives 25.0
      // percent.
      double sinceStartPercent = ((idleMillisSinceStart * 100.0) / timeElapsedMillis);
      setSinceStartPercent(sinceStartPercent);

      if (getLog().isTraceOn())
      {
        getLog().trace("Idle milliseconds in last interval: " + idleThisInterval + " (" + percent + "%)");
        getLog().trace("Idle milliseconds since started: " + idleMillisSinceStart
                       + " (" + sinceStartPercent + "%)");
      }
    }
    catch(Exception e)
    {
      getLog().error("Checking CPU idle cycles", e);
    }

    // This returns 0 when the reading fails.
    return idleThisInterval;
  }

  public void doPollMinute()
  {
    try
    {
      long idleNow = AccessController.doPrivileged(new PrivilegedExceptionAction<Long>()
      {
        public Long run() throws Exception {
          return PlatformUtil.getPlatformProvider().getIdleTime(getTargetCPU());
        }
      });
      long idleThisMinute = idleNow - idleMillisAtPreviousMinute;
      // The minute is a fixed nominal 60000 ms, not the measured time between polls, so late ticks
      // can raise the percentage.
      long elapsed = 60000L;
      
      if (getTargetCPU() == -1)
      {
        elapsed *= Runtime.getRuntime().availableProcessors();
      }
      
      double percent = ((idleThisMinute * 100.0) / elapsed);

      setLastMinute(idleThisMinute);
      setLastMinutePercent(percent);

      // Each period keeps its own baseline, so the minute, hour and day polls do not disturb each
      // other or checkCPU.
      idleMillisAtPreviousMinute = idleNow;

      if (getLog().isTraceOn())
      {
        getLog().trace("Idle milliseconds in last minute: " + idleThisMinute + " (" + percent + "%)");
      }
    }
    catch(Exception e)
    {
      getLog().error("Checking minutely CPU idle cycles", e);
    }
  }

  public void doPollHour()
  {
    try
    {
      long idleNow = AccessController.doPrivileged(new PrivilegedExceptionAction<Long>()
      {
        public Long run() throws Exception {
          return PlatformUtil.getPlatformProvider().getIdleTime(getTargetCPU());
        }
      });
      long idleThisHour = idleNow - idleMillisAtPreviousHour;
      // This uses a fixed nominal hour of 3,600,000 ms, as in doPollMinute.
      long elapsed = 3600000L;
      
      if (getTargetCPU() == -1)
      {
        elapsed *= Runtime.getRuntime().availableProcessors();
      }
      
      double percent = ((idleThisHour * 100.0) / elapsed);

      setLastHour(idleThisHour);
      setLastHourPercent(percent);

      idleMillisAtPreviousHour = idleNow;

      if (getLog().isTraceOn())
      {
        getLog().trace("Idle milliseconds in last hour: " + idleThisHour + " (" + percent + "%)");
      }
    }
    catch(Exception e)
    {
      getLog().error("Checking hourly CPU idle cycles", e);
    }
  }

  public void doPollDay()
  {
    try
    {
      long idleNow = AccessController.doPrivileged(new PrivilegedExceptionAction<Long>()
      {
        public Long run() throws Exception {
          return PlatformUtil.getPlatformProvider().getIdleTime(getTargetCPU());
        }
      });
      long idleThisDay = idleNow - idleMillisAtPreviousDay;
      // This uses a fixed nominal day of 86,400,000 ms, as in doPollMinute.
      long elapsed = 86400000L;
      
      if (getTargetCPU() == -1)
      {
        elapsed *= Runtime.getRuntime().availableProcessors();
      }
      
      double percent = ((idleThisDay * 100.0) / elapsed);

      setLastDay(idleThisDay);
      setLastDayPercent(percent);

      idleMillisAtPreviousDay = idleNow;

      if (getLog().isTraceOn())
      {
        getLog().trace("Idle milliseconds in last day: " + idleThisDay + " (" + percent + "%)");
      }
    }
    catch(Exception e)
    {
      getLog().error("Checking daily CPU idle cycles", e);
    }
  }

  /**
   * Record the starting idle baselines and schedule the periodic polls.
   */
  @Override
  public void doStarted() throws Exception
  {
    // Unlike the polls, this reading is taken outside a privileged block.
    idleMillisecondsAtStart = PlatformUtil.getPlatformProvider().getIdleTime(getTargetCPU());
    timeAtStart = System.currentTimeMillis();
    lastTriggerTimeMillis = timeAtStart;

    // All baselines start from the same reading, so the first result of each period measures from
    // start.
    idleMillisAtPreviousMinute = idleMillisecondsAtStart;
    idleMillisAtPreviousInterval = idleMillisecondsAtStart;
    idleMillisAtPreviousHour = idleMillisecondsAtStart;
    idleMillisAtPreviousDay = idleMillisecondsAtStart;

    // cancel if we've already got one running
    if (pollMinuteTicket != null)
    {
      // A repeated start cancels existing tickets first, so polls are not scheduled twice.
      pollMinuteTicket.cancel();
    }
    if (pollHourTicket != null)
    {
      pollHourTicket.cancel();
    }
    if (pollDayTicket != null)
    {
      pollDayTicket.cancel();
    }

    // Each action runs once per period. Its first run comes one full period after start.
    pollMinuteTicket = Clock.schedulePeriodically(this, BRelTime.MINUTE, pollMinute, null);
    pollHourTicket = Clock.schedulePeriodically(this, BRelTime.HOUR, pollHour, null);
    pollDayTicket = Clock.schedulePeriodically(this, BRelTime.DAY, pollDay, null);
    
    // The superclass start runs after the baselines are set, so any check it triggers computes
    // against them.
    super.doStarted();
  }

  /**
   * Stop polling the CPU.
   */
  public void stopped()
  {
    // cancel the timer tickets
    if (pollMinuteTicket != null)
    {
      // This only cancels the tickets. The baselines stay until the next doStarted overwrites
      // them.
      pollMinuteTicket.cancel();
    }
    
    if (pollHourTicket != null)
    {
      pollHourTicket.cancel();
    }
    
    if (pollDayTicket != null)
    {
      pollDayTicket.cancel();
    }
  }

  // Baselines are idle counter readings in milliseconds. The time fields are wall-clock
  // milliseconds.
  Clock.Ticket pollMinuteTicket = null;
  Clock.Ticket pollHourTicket = null;
  Clock.Ticket pollDayTicket = null;
  long idleMillisecondsAtStart = 0;
  long timeAtStart = 0;
  long lastTriggerTimeMillis = 0;
  long idleMillisAtPreviousInterval = 0;
  long idleMillisAtPreviousMinute = 0;
  long idleMillisAtPreviousHour = 0;
  long idleMillisAtPreviousDay = 0;
}
