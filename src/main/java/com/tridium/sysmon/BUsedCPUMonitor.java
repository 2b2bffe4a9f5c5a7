/*
 * Measures the CPU milliseconds used by the current process, or by a configured application, and
 * publishes them as read-only transient properties with matching percentages. doStarted takes one
 * cumulative CPU reading as the baseline for every window, then schedules three hidden periodic
 * actions. doPollMinute, doPollHour and doPollDay each read the cumulative figure again, subtract
 * their own baseline, divide by the fixed window length times the processor count, and then move
 * that baseline forward. checkCPU does the same for the span since its previous call and for the
 * span since start, and returns the interval milliseconds. Changing applicationToMonitor zeroes
 * the statistics and reruns doStarted, so every baseline then refers to the new target.
 */
package com.tridium.sysmon;

import com.tridium.nre.platform.PlatformUtil;

import java.io.File;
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
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/*
  Monitors the CPU time used by the current process, or by the named
  application if one is configured, per check interval, since start,
  and over the last minute, hour and day. Percentages are relative to
  the elapsed time multiplied by the number of available processors.
 */

@NiagaraType
@NiagaraProperties(
{
  // The -1 defaults of lastMinute, lastHour and lastDay mark a window that has not been polled
  // yet; changed() later resets them to 0, not -1.
  @NiagaraProperty(
    name = "applicationToMonitor",
    type = "String",
    defaultValue = "",
    flags = 0
  ),
  @NiagaraProperty(
    name = "lastInterval",
    type = "long",
    defaultValue = "0",
    flags = Flags.READONLY | Flags.TRANSIENT,
    facets = @Facet( "BFacets.make(BFacets.UNITS, BUnit.getUnit(\"millisecond\"))")
  ),
  @NiagaraProperty(
    name = "lastIntervalPercent",
    type = "double",
    defaultValue = "0.0",
    flags = Flags.READONLY | Flags.TRANSIENT,
    facets = @Facet( "BFacets.make(BFacets.MIN, BInteger.make(0), BFacets.MAX, BInteger.make(100), BFacets.UNITS, BUnit.getUnit(\"percent\"))")
  ),
  @NiagaraProperty(
    name = "sinceStartPercent",
    type = "double",
    defaultValue = "0.0",
    flags = Flags.READONLY | Flags.TRANSIENT,
    facets = @Facet( "BFacets.make(BFacets.MIN, BInteger.make(0), BFacets.MAX, BInteger.make(100), BFacets.UNITS, BUnit.getUnit(\"percent\"))")
  ),
  @NiagaraProperty(
    name = "lastMinute",
    type = "long",
    defaultValue = "-1",
    flags = Flags.READONLY | Flags.TRANSIENT,
    facets = @Facet( "BFacets.make(BFacets.UNITS, BUnit.getUnit(\"millisecond\"))")
  ),
  @NiagaraProperty(
    name = "lastMinutePercent",
    type = "double",
    defaultValue = "0.0",
    flags = Flags.READONLY | Flags.TRANSIENT,
    facets = @Facet( "BFacets.make(BFacets.MIN, BInteger.make(0), BFacets.MAX, BInteger.make(100), BFacets.UNITS, BUnit.getUnit(\"percent\"))")
  ),
  @NiagaraProperty(
    name = "lastHour",
    type = "long",
    defaultValue = "-1",
    flags = Flags.READONLY | Flags.TRANSIENT,
    facets = @Facet( "BFacets.make(BFacets.UNITS, BUnit.getUnit(\"millisecond\"))")
  ),
  @NiagaraProperty(
    name = "lastHourPercent",
    type = "double",
    defaultValue = "0.0",
    flags = Flags.READONLY | Flags.TRANSIENT,
    facets = @Facet( "BFacets.make(BFacets.MIN, BInteger.make(0), BFacets.MAX, BInteger.make(100), BFacets.UNITS, BUnit.getUnit(\"percent\"))")
  ),
  @NiagaraProperty(
    name = "lastDay",
    type = "long",
    defaultValue = "-1",
    flags = Flags.READONLY | Flags.TRANSIENT,
    facets = @Facet( "BFacets.make(BFacets.UNITS, BUnit.getUnit(\"millisecond\"))")
  ),
  @NiagaraProperty(
    name = "lastDayPercent",
    type = "double",
    defaultValue = "0.0",
    flags = Flags.READONLY | Flags.TRANSIENT,
    facets = @Facet( "BFacets.make(BFacets.MIN, BInteger.make(0), BFacets.MAX, BInteger.make(100), BFacets.UNITS, BUnit.getUnit(\"percent\"))")
  )
})
@NiagaraActions(
{
  // These actions are hidden and are driven by the Clock tickets created in doStarted; each one
  // recomputes a single fixed window.
  @NiagaraAction(
    name = "pollMinute",
    flags = Flags.HIDDEN
  ),
  @NiagaraAction(
    name = "pollHour",
    flags = Flags.HIDDEN
  ),
  @NiagaraAction(
    name = "pollDay",
    flags = Flags.HIDDEN
  )
})
public final class BUsedCPUMonitor
  extends BAbstractCPUMonitor
{
  /*+ ------------------------------------------------------------
    |  Niagara properties
    +------------------------------------------------------------ */
  
  public static final Property applicationToMonitor = newProperty(0, "", null);
  // An empty name means the current process, and null is then passed to getCpuTime; on Windows
  // ".exe" is appended before each lookup unless it is already present.
  public String getApplicationToMonitor() { return getString( applicationToMonitor ); }
  public void setApplicationToMonitor( String v ) { setString( applicationToMonitor, v, null ); }

  // Holds raw CPU milliseconds used between the two most recent checkCPU calls, not wall-clock
  // time.
  public static final Property lastInterval = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, BFacets.make("units", BUnit.getUnit("millisecond")));
  public long getLastInterval() { return getLong( lastInterval ); }
  public void setLastInterval( long v ) { setLong( lastInterval, v, null ); }

  public static final Property lastIntervalPercent = newProperty(Flags.READONLY | Flags.TRANSIENT, 0.0, BFacets.make("min", BInteger.make(0), "max", BInteger.make(100), "units", BUnit.getUnit( "percent")));
  public double getLastIntervalPercent() { return getDouble( lastIntervalPercent ); }
  public void setLastIntervalPercent( double v ) { setDouble( lastIntervalPercent, v, null ); }

  // Measured against wall time since the latest doStarted, which changed() reruns, so the start
  // point moves whenever the monitored application changes.
  public static final Property sinceStartPercent = newProperty(Flags.READONLY | Flags.TRANSIENT, 0.0, BFacets.make("min", BInteger.make(0), "max", BInteger.make(100), "units", BUnit.getUnit( "percent")));
  public double getSinceStartPercent() { return getDouble( sinceStartPercent ); }
  public void setSinceStartPercent( double v ) { setDouble( sinceStartPercent, v, null ); }

  public static final Property lastMinute = newProperty(Flags.READONLY | Flags.TRANSIENT, -1, BFacets.make("units", BUnit.getUnit("millisecond")));
  public long getLastMinute() { return getLong( lastMinute ); }
  public void setLastMinute( long v ) { setLong( lastMinute, v, null ); }

  public static final Property lastMinutePercent = newProperty(Flags.READONLY | Flags.TRANSIENT, 0.0, BFacets.make("min", BInteger.make(0), "max", BInteger.make(100), "units", BUnit.getUnit( "percent")));
  public double getLastMinutePercent() { return getDouble( lastMinutePercent ); }
  public void setLastMinutePercent( double v ) { setDouble( lastMinutePercent, v, null ); }

  public static final Property lastHour = newProperty(Flags.READONLY | Flags.TRANSIENT, -1, BFacets.make("units", BUnit.getUnit("millisecond")));
  public long getLastHour() { return getLong( lastHour ); }
  public void setLastHour( long v ) { setLong( lastHour, v, null ); }

  public static final Property lastHourPercent = newProperty(Flags.READONLY | Flags.TRANSIENT, 0.0, BFacets.make("min", BInteger.make(0), "max", BInteger.make(100), "units", BUnit.getUnit( "percent")));
  public double getLastHourPercent() { return getDouble( lastHourPercent ); }
  public void setLastHourPercent( double v ) { setDouble( lastHourPercent, v, null ); }

  public static final Property lastDay = newProperty(Flags.READONLY | Flags.TRANSIENT, -1, BFacets.make("units", BUnit.getUnit("millisecond")));
  public long getLastDay() { return getLong( lastDay ); }
  public void setLastDay( long v ) { setLong( lastDay, v, null ); }

  public static final Property lastDayPercent = newProperty(Flags.READONLY | Flags.TRANSIENT, 0.0, BFacets.make("min", BInteger.make(0), "max", BInteger.make(100), "units", BUnit.getUnit( "percent")));
  public double getLastDayPercent() { return getDouble( lastDayPercent ); }
  public void setLastDayPercent( double v ) { setDouble( lastDayPercent, v, null ); }

  /*+ ------------------------------------------------------------
    |  Actions
    +------------------------------------------------------------ */
  
  public static final Action pollMinute = newAction(Flags.HIDDEN, null);
  // invoke dispatches through the component's action mechanism, which ends in doPollMinute.
  public void pollMinute() { invoke(pollMinute, null, null); }  
  
  public static final Action pollHour = newAction(Flags.HIDDEN, null);
  public void pollHour() { invoke(pollHour, null, null); }    

  public static final Action pollDay = newAction(Flags.HIDDEN, null);
  public void pollDay() { invoke(pollDay, null, null); }

  /*+ ------------------------------------------------------------
    |  BComponent
    +------------------------------------------------------------ */
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUsedCPUMonitor.class);  
  
  // An empty name gives usedCPUTime_currentProcess, and a name such as java gives
  // usedCPUTime_java, without the .exe suffix that the CPU lookups add on Windows.
  protected String getHistoryName() { return "usedCPUTime_" + (getApplicationToMonitor().length() == 0 ? "currentProcess" : getApplicationToMonitor()); }
  
  protected String getToNormalText() { return "%lexicon(systemMonitor:usedCPUCyclesToNormal)%"; }

  protected String getToOffnormalText() { return "%lexicon(systemMonitor:usedCPUCyclesToOffnormal)%"; }

  // Reports the CPU milliseconds used since the previous call and updates both the interval and
  // the since-start figures. If the CPU lookup throws, the error is logged, 0 is returned, and
  // both the interval baseline and lastTriggerTimeMillis stay unchanged, so the next call spans
  // both periods.
  protected long checkCPU()
  {
    long usedCycles = 0;

    try
    {
      // Retrieve the CPU time for the application being monitored (if defined, otherwise process).
      String toMonitor = (getApplicationToMonitor().length() == 0) ? null : getApplicationToMonitor();
      // A backslash separator is taken as Windows, where process names carry an .exe suffix:
      // "java" becomes "java.exe", and "java.exe" stays as it is.
      if (File.separatorChar == '\\')  // Windows check
      {
        // Only append ".exe" to toMonitor if Windows, never non-Windows,
        // and only if not already specified.
        if (toMonitor != null && !toMonitor.endsWith(".exe"))
        {
          toMonitor += ".exe";
        }
      }

      // An anonymous inner class may capture only effectively final locals, hence this copy of the
      // reassigned toMonitor.
      final String toMonitorLambda = toMonitor;

      // doPrivileged runs the provider call with this module's own permissions; a checked
      // exception from run arrives wrapped in PrivilegedActionException and lands in the catch
      // below.
      long usedCPU = AccessController.doPrivileged ( new PrivilegedExceptionAction<Long>()
      {
        public Long run() throws Exception
        {
          return PlatformUtil.getPlatformProvider().getCpuTime(toMonitorLambda, true);
        }
      });


      // Calculate interval time...
      usedCycles = usedCPU - usedMillisAtPreviousInterval;

      // Determine interval percent.
      long currentMillis = System.currentTimeMillis();
      // Available CPU time is wall time multiplied by the processor count: 60,000 ms elapsed on 4
      // processors gives 240,000 ms, so 30,000 ms used reports 12.5%.
      long elapsedTimeMillis = (currentMillis - lastTriggerTimeMillis) * Runtime.getRuntime().availableProcessors();
      // Moving this timestamp, together with the usage baseline below, makes consecutive calls
      // cover adjacent, non-overlapping spans.
      lastTriggerTimeMillis = currentMillis;

      // The arithmetic is in double, so if two calls fall in the same millisecond the divisor is 0
      // and the result is Infinity or NaN rather than an exception.
      double intervalPercent = usedCycles * 100.0 / elapsedTimeMillis;

      // Record interval time and %.
      setLastInterval( usedCycles );
      setLastIntervalPercent( intervalPercent );

      usedMillisAtPreviousInterval = usedCPU;

      // Calculate time since started...
      long usedCyclesSinceStart = usedCPU - usedMillisecondsAtStart;

      // Determine since start percent.
      elapsedTimeMillis = (System.currentTimeMillis() - timeAtStart)
        * Runtime.getRuntime().availableProcessors();

      // This divisor uses a fresh clock reading rather than currentMillis, so it can be slightly
      // larger than the interval's.
      double sinceStartPercent = usedCyclesSinceStart * 100.0 / elapsedTimeMillis;

      // Record since start % (no need for time).
      setSinceStartPercent( sinceStartPercent );

      // Log interval and since start time and %.
      if( getLog().isTraceOn() )
      {
        getLog().trace( "Used milliseconds in last interval: " + usedCycles + " (" + intervalPercent + "%)" );
        getLog().trace( "Used milliseconds since started: "    + usedCyclesSinceStart + " (" + sinceStartPercent + "%)" );
      }
    }
    catch(Exception e)
    {
      getLog().error("Checking CPU used cycles", e);
    }

    return usedCycles;
  }

  // Runs on each tick of the minute ticket scheduled in doStarted; the divisor is the nominal
  // minute, not the measured gap between ticks. On failure the error is logged and the baseline
  // stays put, so the next successful poll reports the usage of both minutes against a one-minute
  // divisor.
  public void doPollMinute()
  {
    try
    {
      // Target resolution matches checkCPU: null for the current process, and .exe appended on
      // Windows.
      String toMonitor = ( getApplicationToMonitor().length() == 0 ? null : getApplicationToMonitor() );
      if (File.separatorChar == '\\')
      {
        if ( toMonitor != null )
        {
          if ( !toMonitor.endsWith(".exe"))
            toMonitor = toMonitor + ".exe";
        }
      }

      final String toMonitorLambda = toMonitor;

      long usedCPU = AccessController.doPrivileged( new PrivilegedExceptionAction<Long>()
      {
          public Long run() throws Exception
          {
            return PlatformUtil.getPlatformProvider().getCpuTime(toMonitorLambda, true);
          }
      });

      long lastMinuteUsedMillis = usedCPU - usedMillisAtPreviousMinute;

      // Example: 60,000 ms times 4 processors is 240,000 ms, so 24,000 ms used gives 10%.
      long totalTime = (60 * 1000L) * Runtime.getRuntime().availableProcessors();
      double lastMinutePercent = lastMinuteUsedMillis * 100.0 / totalTime;

      setLastMinute( lastMinuteUsedMillis );
      setLastMinutePercent( lastMinutePercent );

      // The baseline advances only after a successful read, which keeps each minute's figure
      // relative to the last good sample.
      usedMillisAtPreviousMinute = usedCPU;

      if( getLog().isTraceOn() )
        getLog().trace( "Used milliseconds in last minute: " + lastMinuteUsedMillis + " (" + lastMinutePercent + "%)" );
    }
    catch(Exception e)
    {
      getLog().error("Checking minutely CPU used cycles", e);
    }
  }

  // The hourly counterpart of doPollMinute; it keeps its own baseline, so the three windows never
  // disturb one another.
  public void doPollHour()
  {
    try
    {
      String toMonitor = ( getApplicationToMonitor().length() == 0 ? null : getApplicationToMonitor() );
      if (File.separatorChar == '\\')
      {
        if ( toMonitor != null )
        {
          if ( !toMonitor.endsWith(".exe"))
            toMonitor = toMonitor + ".exe";

        }

      }

      final String toMonitorLambda = toMonitor;

      long usedCPU = AccessController.doPrivileged( new PrivilegedExceptionAction<Long>()
      {
          public Long run() throws Exception
          {
            return PlatformUtil.getPlatformProvider().getCpuTime(toMonitorLambda, true);
          }
      });

      long lastHourUsedMillis = usedCPU - usedMillisAtPreviousHour;

      // Example: 3,600,000 ms times 2 processors is 7,200,000 ms, so 720,000 ms used gives 10%.
      long totalTime = (60 * 60 * 1000L) * Runtime.getRuntime().availableProcessors();
      double lastHourPercent = lastHourUsedMillis * 100.0 / totalTime;

      setLastHour( lastHourUsedMillis );
      setLastHourPercent( lastHourPercent );

      usedMillisAtPreviousHour = usedCPU;

      if( getLog().isTraceOn() )
        getLog().trace( "Used milliseconds in last hour: " + lastHourUsedMillis + " (" + lastHourPercent + "%)" );
    }
    catch(Exception e)
    {
      getLog().error("Checking hourly CPU used cycles", e);
    }
  }

  // The daily window; lastDay keeps its -1 default, or 0 after a target change, until the first
  // daily poll has run.
  public void doPollDay()
  {
    try
    {
      String toMonitor = ( getApplicationToMonitor().length() == 0 ? null : getApplicationToMonitor() );
      if (File.separatorChar == '\\')
      {
        if ( toMonitor != null )
        {
          if ( !toMonitor.endsWith(".exe") )
            toMonitor = toMonitor + ".exe";
        }
      }

      final String toMonitorLambda = toMonitor;

      long usedCPU = AccessController.doPrivileged( new PrivilegedExceptionAction<Long>()
      {
          public Long run() throws Exception
          {
            return PlatformUtil.getPlatformProvider().getCpuTime(toMonitorLambda, true);
          }
      });

      long lastDayUsedMillis = usedCPU - usedMillisAtPreviousDay;

      // Each processor contributes 86,400,000 ms; with 8 processors, 6,912,000 ms used is 1%.
      long totalTime = (24 * 60 * 60 * 1000L) * Runtime.getRuntime().availableProcessors();
      double lastDayPercent = lastDayUsedMillis * 100.0 / totalTime;

      setLastDay( lastDayUsedMillis );
      setLastDayPercent( lastDayPercent );

      usedMillisAtPreviousDay = usedCPU;

      if( getLog().isTraceOn() )
        getLog().trace( "Used milliseconds in last day: " + lastDayUsedMillis + " (" + lastDayPercent + "%)" );
    }
    catch(Exception e)
    {
      getLog().error("Checking daily CPU used cycles", e);
    }
  }
  
  // Changes arriving before the component runs are ignored, because doStarted has not set the
  // baselines yet. After the base class handles the change, a new applicationToMonitor zeroes
  // every published figure and reruns doStarted, which re-reads the baselines for the new target
  // and reschedules the polls. If that read fails, the error is logged and the old baselines and
  // tickets stay in effect.
  public void changed(Property changedProperty, Context cxt)
  {
    if (!isRunning()) return;
    super.changed(changedProperty, cxt);
    
    if( changedProperty == applicationToMonitor )
    {
      setLastDay( 0 );
      setLastDayPercent( 0 );
      setLastHour( 0 );
      setLastHourPercent( 0 );
      setLastMinute( 0 );
      setLastMinutePercent( 0 );
      setLastInterval( 0 );
      setLastIntervalPercent( 0 );
      setSinceStartPercent( 0 );
       
      try
      {
        doStarted();
      }
      catch(Exception e)
      {
        getLog().error( "Failed to reset application statistics", e );
      }
    }    
  }

  // All baselines come from one cumulative reading taken before any poll is scheduled, so each
  // window's first result measures from this moment. Existing tickets are cancelled first, so a
  // second call from changed() leaves one ticket per window. super.doStarted runs last, once this
  // state is ready. If the CPU read throws, the exception propagates and none of this state
  // changes.
  public void doStarted()
    throws Exception
  {
    // Calculate initial time stamps...

    String toMonitor = getApplicationToMonitor().length() == 0 ? null : getApplicationToMonitor();
    if (File.separatorChar == '\\')
    {
      // Only append ".exe" to toMonitor if Windows, never non-Windows,
      // and only if not already specified.
      if( toMonitor != null && !toMonitor.endsWith(".exe") )
      {
        toMonitor = toMonitor + ".exe";
      }
    }

    final String toMonitorLambda = toMonitor;

    usedMillisecondsAtStart = AccessController.doPrivileged( new PrivilegedExceptionAction<Long>()
    {
        public Long run() throws Exception
        {
          return PlatformUtil.getPlatformProvider().getCpuTime(toMonitorLambda, true);
        }
    });




    timeAtStart = System.currentTimeMillis();

    // The first checkCPU interval is measured from the start time.
    lastTriggerTimeMillis = timeAtStart;

    // Default percent steady state times to the same...
    usedMillisAtPreviousMinute   = usedMillisecondsAtStart;
    usedMillisAtPreviousInterval = usedMillisecondsAtStart;
    usedMillisAtPreviousHour     = usedMillisecondsAtStart;
    usedMillisAtPreviousDay      = usedMillisecondsAtStart;

    // Cancel any existing polls, then schedule the minute, hour and day polls.

    if( pollMinuteTicket != null )
      pollMinuteTicket.cancel();

    if( pollHourTicket != null )
      pollHourTicket.cancel();

    if( pollDayTicket != null )
      pollDayTicket.cancel();

    // Clock.schedulePeriodically invokes the named action on this component every period; each
    // returned ticket is kept so it can be cancelled later.
    pollMinuteTicket = Clock.schedulePeriodically(this, BRelTime.MINUTE, pollMinute, null);
    pollHourTicket   = Clock.schedulePeriodically(this, BRelTime.HOUR,   pollHour,   null);
    pollDayTicket    = Clock.schedulePeriodically(this, BRelTime.DAY,    pollDay,    null);

    super.doStarted();
  }

  // Cancels the three poll tickets so no poll runs on a stopped component; the fields keep their
  // references, and the next doStarted cancels them again before scheduling new ones.
  public void stopped()
  {
    if( pollMinuteTicket != null )
      pollMinuteTicket.cancel();

    if( pollHourTicket != null )
      pollHourTicket.cancel();

    if( pollDayTicket != null )
      pollDayTicket.cancel();
  }

  // These stay null until the first doStarted; doStarted and stopped share them to cancel earlier
  // schedules.
  Clock.Ticket pollMinuteTicket = null;
  Clock.Ticket pollHourTicket   = null;
  Clock.Ticket pollDayTicket    = null;

  // The cumulative CPU milliseconds and wall time captured at the latest doStarted; the
  // since-start figure in checkCPU is measured against these.
  long usedMillisecondsAtStart = 0;
  long timeAtStart = 0;
  long lastTriggerTimeMillis = 0;

  // Each window has its own baseline, holding the cumulative CPU reading from that window's last
  // successful sample; each window's result is the current reading minus its baseline.
  long usedMillisAtPreviousInterval = 0;
  long usedMillisAtPreviousMinute = 0;
  long usedMillisAtPreviousHour = 0;
  long usedMillisAtPreviousDay = 0;
}
