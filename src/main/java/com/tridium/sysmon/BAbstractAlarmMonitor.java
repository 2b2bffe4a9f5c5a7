package com.tridium.sysmon;

import javax.baja.alarm.AlarmSupport;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmSourceInfo;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * BAbstractAlarmMonitor is the base class that can create alarms
 * within the Java VM for the System Monitor Framework.
 *
 */
@NiagaraType
/*
The status.
 */
@NiagaraProperty(
  name = "status",
  type = "BStatus",
  defaultValue = "BStatus.ok",
  flags = 11
)
/*
The last alarm message seen by this monitor.
 */
@NiagaraProperty(
  name = "lastAlarmMessage",
  type = "String",
  defaultValue = "",
  flags = 3
)
/*
The last time an alarm was generated for this monitor.
 */
@NiagaraProperty(
  name = "lastAlarmTime",
  type = "BAbsTime",
  defaultValue = "BAbsTime.DEFAULT",
  flags = 3
)
/*
The alarm source info.
 */
@NiagaraProperty(
  name = "alarmSourceInfo",
  type = "BAlarmSourceInfo",
  defaultValue = "new BAlarmSourceInfo()"
)
/*
Generate an alarm for this check.
 */
@NiagaraProperty(
  name = "generateAlarm",
  type = "boolean",
  defaultValue = "true"
)
/*
ackAlarm asks the station to acknowledge any unacked alarm
that is kept in the alarm database.
 */
@NiagaraAction(
  name = "ackAlarm",
  parameterType = "BAlarmRecord",
  defaultValue = "new BAlarmRecord()",
  flags = 4,
  returnType = "BBoolean"
)
public abstract class BAbstractAlarmMonitor
  extends BAbstractMonitor
  implements BIAlarmSource
{
  //region Properties
  
////////////////////////////////////////////////////////////////
// Property "status"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code status} property.
   * The status.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(11, BStatus.ok, null);
  
  /**
   * Get the {@code status} property.
   * The status.
   * @see #status
   */
  public BStatus getStatus() { return (BStatus)get(status); }
  
  /**
   * Set the {@code status} property.
   * The status.
   * @see #status
   */
  public void setStatus(BStatus v) { set(status, v, null); }
  
////////////////////////////////////////////////////////////////
// Property "lastAlarmMessage"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code lastAlarmMessage} property.
   * The last alarm message seen by this monitor.
   * @see #getLastAlarmMessage
   * @see #setLastAlarmMessage
   */
  public static final Property lastAlarmMessage = newProperty(3, "", null);
  
  /**
   * Get the {@code lastAlarmMessage} property.
   * The last alarm message seen by this monitor.
   * @see #lastAlarmMessage
   */
  public String getLastAlarmMessage() { return getString(lastAlarmMessage); }
  
  /**
   * Set the {@code lastAlarmMessage} property.
   * The last alarm message seen by this monitor.
   * @see #lastAlarmMessage
   */
  public void setLastAlarmMessage(String v) { setString(lastAlarmMessage, v, null); }
  
////////////////////////////////////////////////////////////////
// Property "lastAlarmTime"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code lastAlarmTime} property.
   * The last time an alarm was generated for this monitor.
   * @see #getLastAlarmTime
   * @see #setLastAlarmTime
   */
  public static final Property lastAlarmTime = newProperty(3, BAbsTime.DEFAULT, null);
  
  /**
   * Get the {@code lastAlarmTime} property.
   * The last time an alarm was generated for this monitor.
   * @see #lastAlarmTime
   */
  public BAbsTime getLastAlarmTime() { return (BAbsTime)get(lastAlarmTime); }
  
  /**
   * Set the {@code lastAlarmTime} property.
   * The last time an alarm was generated for this monitor.
   * @see #lastAlarmTime
   */
  public void setLastAlarmTime(BAbsTime v) { set(lastAlarmTime, v, null); }
  
////////////////////////////////////////////////////////////////
// Property "alarmSourceInfo"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code alarmSourceInfo} property.
   * The alarm source info.
   * @see #getAlarmSourceInfo
   * @see #setAlarmSourceInfo
   */
  public static final Property alarmSourceInfo = newProperty(0, new BAlarmSourceInfo(), null);
  
  /**
   * Get the {@code alarmSourceInfo} property.
   * The alarm source info.
   * @see #alarmSourceInfo
   */
  public BAlarmSourceInfo getAlarmSourceInfo() { return (BAlarmSourceInfo)get(alarmSourceInfo); }
  
  /**
   * Set the {@code alarmSourceInfo} property.
   * The alarm source info.
   * @see #alarmSourceInfo
   */
  public void setAlarmSourceInfo(BAlarmSourceInfo v) { set(alarmSourceInfo, v, null); }
  
////////////////////////////////////////////////////////////////
// Property "generateAlarm"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code generateAlarm} property.
   * Generate an alarm for this check.
   * @see #getGenerateAlarm
   * @see #setGenerateAlarm
   */
  public static final Property generateAlarm = newProperty(0, true, null);
  
  /**
   * Get the {@code generateAlarm} property.
   * Generate an alarm for this check.
   * @see #generateAlarm
   */
  public boolean getGenerateAlarm() { return getBoolean(generateAlarm); }
  
  /**
   * Set the {@code generateAlarm} property.
   * Generate an alarm for this check.
   * @see #generateAlarm
   */
  public void setGenerateAlarm(boolean v) { setBoolean(generateAlarm, v, null); }
  
//endregion Properties
  
//region Actions
  
////////////////////////////////////////////////////////////////
// Action "Acknowledge Alarm"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code ackAlarm} action.
   * ackAlarm asks the station to acknowledge any unacked alarm
   * that is kept in the alarm database.
   * @see #ackAlarm(BAlarmRecord parameter)
   */
  public static final Action ackAlarm = newAction(4, new BAlarmRecord(), null);
  
  /**
   * Invoke the {@code ackAlarm} action.
   * ackAlarm asks the station to acknowledge any unacked alarm
   * that is kept in the alarm database.
   * @see #ackAlarm
   */
  public BBoolean ackAlarm(BAlarmRecord parameter) { return (BBoolean)invoke(ackAlarm, parameter, null); }
  
//endregion Actions

//region Type
  
  @Override
  public Type getType() { return TYPE; }
  /**
   * Type registration for the alarm monitor base. Subclasses register their own TYPE and override
   * getType to return it.
   */
  public static final Type TYPE = Sys.loadType(BAbstractAlarmMonitor.class);
  
//endregion Type
  
  
  private static final String SYSMON_TEXT = "systemMonitor";
  
  /**
   * Default Constructor.
   * 
   */
  public BAbstractAlarmMonitor()
  {
    // Each instance gets its own alarm source info, with texts supplied by the subclass. The
    // abstract text getters run here, before the subclass constructor body, so they must return
    // values that do not depend on subclass fields.
    final BAlarmSourceInfo info = new BAlarmSourceInfo();
  
    info.setFlags(BAlarmSourceInfo.toFaultText, 4);
    // The offnormal text is wrapped in a BFormat, so lexicon or slot patterns in the returned
    // string are resolved when the alarm is generated, not here.
    info.setToOffnormalText(BFormat.make(getToOffnormalText()));
    info.setToNormalText(BFormat.make(getToNormalText()));
    setAlarmSourceInfo(info);
  }
  
  /**
   * Text for the return-to-normal message. It is called from the constructor, so it must not
   * depend on instance state set later.
   */
  protected abstract String getToNormalText();
  
  /**
   * Text for the offnormal message. The same constructor-time rule applies as for getToNormalText.
   */
  protected abstract String getToOffnormalText();
  
  /**
   * Starts the monitor.
   *
   */
  public final void started()
    throws Exception
  {
    // A new AlarmSupport is built on every start from the current alarmSourceInfo. Edits made to
    // that property while stopped take effect at the next start.
    support = new AlarmSupport(this, getAlarmSourceInfo());
    
    try
    {
      // The return to normal is only attempted once the station is at steady state; before that,
      // atSteadyState does it instead. The null test never fails here because support was just
      // assigned.
      if((support != null) && Sys.atSteadyState())
        support.toNormal(null);
    }
    catch(Exception e)
    {
      // A failure is logged rather than thrown, so doStarted still runs and the monitor still
      // starts.
      getLog().error("Cannot make alarm normal", e);
    }
    
    // Subclass initialization runs last, after alarm support exists.
    doStarted();
  }
  
  /**
   * Returns the alarm to normal once the
   * station signals that it is at steady state.
   *
   */
  public void atSteadyState()
    throws Exception
  {
    // support is null if started has not run yet, in which case nothing is sent.
    try
    {
      if(support != null)
        support.toNormal(null);
    }
    catch(Exception e)
    {
      getLog().error("Cannot make alarm normal", e);
    }
  }
  
  /**
   * Called by started; derived classes override it to initialize the monitor.
   *
   */
  protected void doStarted()
    throws Exception
  {
  }
  
  
  @Override
  public void changed(Property prop, Context cx)
  {
    // This only reacts while running, and only to generateAlarm being switched off. Switching it
    // back on does nothing until the next raiseAlarm with alarm set to true.
    if(isRunning())
      if(prop.equals(generateAlarm) && !getGenerateAlarm())
      {
        setStatus(BStatus.ok);
        // Resetting inAlarm means the first raiseAlarm(true) after re-enabling raises a fresh
        // offnormal alarm.
        inAlarm = false;
        
        try
        {
          if(support != null)
            support.toNormal(cx);
        }
        catch(Exception e)
        {
          getLog().error("Cannot make alarm normal", e);
        }
      }
  }
  
  
  /**
   * Action called when the station owner wants to acknowledge the alarm.
   *
   * @param ackRequest
   *  the record containing the ack information
   * @return
   *  whether the alarm was acknowledged
   */
  public BBoolean doAckAlarm(BAlarmRecord ackRequest)
    throws Exception
  {
    // The unacked bit is cleared before the ack is sent, so the status changes even if ackAlarm
    // returns false or throws.
    setStatus(BStatus.makeUnackedAlarm(getStatus(), false));
    // This relies on started having assigned support.
    return BBoolean.make(support.ackAlarm(ackRequest));
  }
  
  
  /**
   * Raises an alarm at the system level based on a boolean.
   *
   * @param value
   *  the formatted alarm value
   * @param alarm
   *  the alarm value (true = in alarm, false = not)
   */
  protected void raiseAlarm(BFormat value, boolean alarm)
  {
    // While generateAlarm is false, calls change nothing: no alarm, no status change, and inAlarm
    // is kept.
    if(getGenerateAlarm())
      try
      {
        // Only transitions act. Repeated true or false calls are ignored, so one offnormal alarm
        // is sent per offnormal period.
        if(inAlarm)
        {
          if(!alarm)
          {
            support.toNormal(null);
            inAlarm = false;
            
            // If the alarm is still unacknowledged, the status becomes BStatus.make(128) instead
            // of ok, so the unacked state outlives the return to normal.
            BStatus s = getStatus();
            if(s.isUnackedAlarm())
              setStatus(BStatus.make(128));
            else
              setStatus(BStatus.ok);
          }
        }
        else
        {
          if(alarm)
          {
            // The message is formatted against this component and passed under the facet key
            // "systemMonitor".
            support.newOffnormalAlarm(BFacets.make(SYSMON_TEXT, value.format(this)));
            
            // inAlarm is set only after newOffnormalAlarm returns. If that call throws, inAlarm
            // stays false and the next raiseAlarm(true) tries again.
            inAlarm = true;
            setStatus(BStatus.make(136));
            
            // The message is formatted a second time. The last message and time change only on a
            // transition into alarm, not on repeats.
            setLastAlarmMessage(value.format(this));
            setLastAlarmTime(BAbsTime.now());
          }
        }
      }
      catch(Exception e)
      {
        // Every exception from the transition is logged here and never reaches the caller's check.
        getLog().error("FATAL ERROR GENERATING SYSTEM MONITOR ALERT!", e);
      }
  }
  
  
  /**
   * Raises an alarm at the system level based on a boolean.
   *
   * @param alarm
   *  the alarm value (true = in alarm, false = not)
   */
  protected void raiseAlarm(boolean alarm)
  {
    // The message is BFormat.DEFAULT when the caller supplies no formatted value.
    raiseAlarm(BFormat.DEFAULT, alarm);
  }
  
  
  /**
   * support stays null until started. inAlarm mirrors whether an offnormal alarm was last sent.
   */
  private AlarmSupport support = null;
  private boolean inAlarm = false;
}
