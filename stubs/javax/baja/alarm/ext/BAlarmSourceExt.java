// Stand-in for the framework's alarm source extension of a control point (javax.baja.alarm.ext):
// its alarm settings and state (enable, inhibit, delays, alarm state, acked transitions, times of
// the last offnormal and fault), the offnormal and fault algorithms, the alarm texts and data, the
// topics fired with the records; the point's value is handed to onExecute when it executes.
package javax.baja.alarm.ext;

import javax.baja.alarm.BAlarmInstructions;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.alarm.ext.offnormal.BBooleanChangeOfStateAlgorithm;
import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.*;
import javax.baja.util.BFormat;

public abstract class BAlarmSourceExt extends BComponent implements BIAlarmSource
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public static final Property alarmState = newProperty(Flags.READONLY, BAlarmState.normal, null);
  public static final Property timeInCurrentState = newProperty(Flags.READONLY | Flags.TRANSIENT, BRelTime.DEFAULT, null);
  public static final Property alarmEnable = newProperty(0, BAlarmTransitionBits.make(BAlarmTransitionBits.TO_OFFNORMAL | BAlarmTransitionBits.TO_FAULT), null);
  public static final Property alarmInhibit = newProperty(0, new BStatusBoolean(false), null);
  public static final Property inhibitTime = newProperty(0, BRelTime.DEFAULT, null);
  public static final Property timeDelay = newProperty(0, BRelTime.DEFAULT, null);
  public static final Property timeDelayToNormal = newProperty(0, BRelTime.DEFAULT, null);
  public static final Property toOffnormalTimes = newProperty(Flags.READONLY, new BAlarmTimestamps(), null);
  public static final Property toFaultTimes = newProperty(Flags.READONLY, new BAlarmTimestamps(), null);
  public static final Property ackedTransitions = newProperty(Flags.READONLY, BAlarmTransitionBits.ALL, null);
  public static final Property alarmClass = newProperty(0, "defaultAlarmClass", null);
  public static final Property sourceName = newProperty(0, BFormat.make("%parent.displayName%"), null);
  public static final Property toOffnormalText = newProperty(0, BFormat.DEFAULT, null);
  public static final Property toFaultText = newProperty(0, BFormat.DEFAULT, null);
  public static final Property toNormalText = newProperty(0, BFormat.DEFAULT, null);
  public static final Property hyperlinkOrd = newProperty(0, BOrd.NULL, null);
  public static final Property soundFile = newProperty(0, BOrd.NULL, null);
  public static final Property alarmIcon = newProperty(0, BOrd.NULL, null);
  public static final Property alarmInstructions = newProperty(0, BAlarmInstructions.NULL, null);
  public static final Property metaData = newProperty(0, BFacets.NULL, null);
  public static final Property offnormalAlgorithm = newProperty(0, new BBooleanChangeOfStateAlgorithm(), null);
  public static final Property faultAlgorithm = newProperty(0, new BFaultAlgorithm(), null);

  public static final Action ackAlarm = newAction(Flags.HIDDEN, new BAlarmRecord(), null);
  public static final Action timerExpired = newAction(Flags.HIDDEN);
  public static final Action inhibitTimerExpired = newAction(Flags.HIDDEN);
  public static final Topic toOffnormal = newTopic(0);
  public static final Topic toFault = newTopic(0);

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }
  public BAlarmState getAlarmState() { return (BAlarmState)get(alarmState); }
  public void setAlarmState(BAlarmState v) { set(alarmState, v, null); }
  public BRelTime getTimeInCurrentState() { return (BRelTime)get(timeInCurrentState); }
  public void setTimeInCurrentState(BRelTime v) { set(timeInCurrentState, v, null); }
  public BAlarmTransitionBits getAlarmEnable() { return (BAlarmTransitionBits)get(alarmEnable); }
  public BStatusBoolean getAlarmInhibit() { return (BStatusBoolean)get(alarmInhibit); }
  public BRelTime getInhibitTime() { return (BRelTime)get(inhibitTime); }
  public BRelTime getTimeDelay() { return (BRelTime)get(timeDelay); }
  public BRelTime getTimeDelayToNormal() { return (BRelTime)get(timeDelayToNormal); }
  public BAlarmTimestamps getToOffnormalTimes() { return (BAlarmTimestamps)get(toOffnormalTimes); }
  public BAlarmTimestamps getToFaultTimes() { return (BAlarmTimestamps)get(toFaultTimes); }
  public BAlarmTransitionBits getAckedTransitions() { return (BAlarmTransitionBits)get(ackedTransitions); }
  public void setAckedTransitions(BAlarmTransitionBits v) { set(ackedTransitions, v, null); }
  public String getAlarmClass() { return getString(alarmClass); }
  public BFormat getSourceName() { return (BFormat)get(sourceName); }
  public BFormat getToOffnormalText() { return (BFormat)get(toOffnormalText); }
  public BFormat getToFaultText() { return (BFormat)get(toFaultText); }
  public BFormat getToNormalText() { return (BFormat)get(toNormalText); }
  public BOrd getHyperlinkOrd() { return (BOrd)get(hyperlinkOrd); }
  public BOrd getSoundFile() { return (BOrd)get(soundFile); }
  public BOrd getAlarmIcon() { return (BOrd)get(alarmIcon); }
  public BAlarmInstructions getAlarmInstructions() { return (BAlarmInstructions)get(alarmInstructions); }
  public BFacets getMetaData() { return (BFacets)get(metaData); }
  public BOffnormalAlgorithm getOffnormalAlgorithm() { return (BOffnormalAlgorithm)get(offnormalAlgorithm); }
  public void setOffnormalAlgorithm(BOffnormalAlgorithm v) { set(offnormalAlgorithm, v, null); }
  public BFaultAlgorithm getFaultAlgorithm() { return (BFaultAlgorithm)get(faultAlgorithm); }

  public BBoolean ackAlarm(BAlarmRecord rec) { return (BBoolean)invoke(ackAlarm, rec, null); }
  public abstract BBoolean doAckAlarm(BAlarmRecord rec);
  public void doTimerExpired() {}
  public void doInhibitTimerExpired() {}

  public BControlPoint getParentPoint() { BComplex p = getParent(); return p instanceof BControlPoint ? (BControlPoint)p : null; }
  public BFacets getPointFacets() { BControlPoint p = getParentPoint(); return p == null ? BFacets.NULL : p.getFacets(); }
  /** Executes the parent point: its value goes through this extension's onExecute. */
  public void executePoint() { BControlPoint p = getParentPoint(); if (p != null) onExecute(p.getOutStatusValue(), null); }
  public abstract void onExecute(BStatusValue out, Context cx);

  public void fireToOffnormal(BAlarmRecord rec) { fire(toOffnormal, rec, null); }
  public void fireToFault(BAlarmRecord rec) { fire(toFault, rec, null); }

  public static final Type TYPE = Sys.loadType(BAlarmSourceExt.class);
  public Type getType() { return TYPE; }
}
