/*
 * Runs alarm detection for a control point by watching the point's output and raising and clearing
 * alarms. started creates the AlarmSupport and a periodic timer, and processing begins only once
 * the station is at steady state. On each onExecute, checkAlarms asks the fault and offnormal
 * algorithms for the next state and, on a change, alarmStateTransition builds the record facets
 * and fires them through support. onExecute then merges this extension's status bits and inhibit
 * facet into the point's output. Acknowledgements arrive through doAckAlarm, and changes to
 * alarmInhibit start a one-shot inhibit ticket whose expiry makes the point execute again.
 */
package com.tridium.maxpro.event;

import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.AlarmSupport;
import javax.baja.alarm.BAlarmInstructions;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.alarm.BSourceState;
import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.alarm.ext.BAlarmState;
import javax.baja.alarm.ext.BAlarmTimestamps;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BDiscretePoint;
import javax.baja.data.BIDataValue;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;

/**
 * The triggerAlarm action is dispatched to doTriggerAlarm, which re-evaluates the parent's current
 * output. The slot constant and the invoke wrapper below depend on this annotation.
 */
@NiagaraType
@NiagaraAction (
  name = "triggerAlarm",
  flags = 4
)

public class BMaxproAlarmExt extends BAlarmSourceExt {
    /*-class-BMaxproAlarmExt-*/
    ///////////////////////////////////////////////////////////////

    /**
     * Destination when the source returns to a normal state.
     *
     * @category Topics
     */
    public static final Topic toNormal = newTopic(0, null);
    // Goes through the action machinery instead of calling doTriggerAlarm directly, so the work
    // runs as an invoked action on this component.
    public void triggerAlarm() { invoke(triggerAlarm, null, null); }
    /**
     * Slot for the {@code triggerAlarm} action.
     *
     * @category Actions
     */
    public static final Action triggerAlarm = newAction(4, null);

    ///////////////////////////////////////////////////////////////
    // Type
    ///////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }

    ////////////////////////////////////////////////////////////////
    // Fields
    ////////////////////////////////////////////////////////////////

    public static final Type TYPE = Sys.loadType(BMaxproAlarmExt.class);

    // Layers the alarm badge over the standard control-extension image; getIcon returns this
    // shared instance.
    private static final BIcon icon = BIcon.make(BIcon.std("control/controlExtension.png"),
            BIcon.std("badges/alarm.png"));

    // Mask that clears the alarm, fault and unacked-alarm status bits
    private static final int NON_ALARM_BITS = 0xFFFFFF75;

    ////////////////////////////////////////////////////////////////
    // Alarm support
    ////////////////////////////////////////////////////////////////
    private Clock.Ticket ticket;
    // A one-shot ticket created in changed() when alarmInhibit flips. While it is non-null and
    // unexpired, an inhibit countdown is running, and checkAlarms and onExecute test it for that.
    // doInhibitTimerExpired sets it back to null.
    private Clock.Ticket inhibitTicket;

    // Held in Clock.ticks() milliseconds and reset on start and on every state change;
    // timeInCurrentState is now minus this. Example: a change at ticks 50000 and a timer run at
    // 80000 give 30 seconds.
    private long timeOfLastStateChange = 0;

    // Created in started(); getSourceOrd, doAckAlarm and the transitions all dereference it, so
    // they rely on started() having run.
    private AlarmSupport support;

    // Takes the ackRequired result of the most recent state change made in checkAlarms.
    private boolean unackedAlarm = false;

    // Each of these four times is filled in by a different path: offnormal and fault record
    // timestamps in alarmStateTransition, normal time in fireToNormal, and ack time in doAckAlarm.
    // BAbsTime.NULL means none yet.
    private BAbsTime lastOffnormalTime = BAbsTime.NULL;
    private BAbsTime lastFaultTime = BAbsTime.NULL;
    private BAbsTime lastToNormalTime = BAbsTime.NULL;
    private BAbsTime lastAckTime = BAbsTime.NULL;

    private static Logger log = Logger.getLogger("alarm");

    // Gates onExecute, which does nothing until this is true; it is set in started() or in the
    // atSteadyState callback.
    private boolean atSteadyState = false;

    // Timestamp that is applied to the next offnormal record. It is null until setAlarmTime is
    // called, and again once an offnormal record has taken it or the point has returned to normal.
    BAbsTime alarmTime;

    ///////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////

    @Override
    public void started() throws Exception {
        // The superclass starts first, then support is built from the current alarm class;
        // changed() keeps that class in step afterwards.
        super.started();
        support = new AlarmSupport(this, getAlarmClass());
        timeOfLastStateChange = Clock.ticks();
        // Starts the 10-second refresh of timeInCurrentState.
        initScheduler();

              // If the station is already steady, alarm processing is enabled at once instead of
              // waiting for the atSteadyState callback.
              if (Sys.atSteadyState()) atSteadyState = true;
    }

    public void atSteadyState() throws Exception
    {
      atSteadyState = true;
      // Sets the flag before executing the point, because onExecute would otherwise return early
      // on this first evaluation.
      executePoint();
    }

    public boolean requiresPointSubscription() {
      // A subscription is needed only while offnormal or fault transitions are enabled; with both
      // disabled, checkAlarms has nothing to detect.
      if (getAlarmEnable().isToOffnormal() || getAlarmEnable().isToFault())
    return true;
      return false;
  }
    public void checkPointSubscription() {
      // Without a parent point there is nothing to recheck, so a missing point is ignored.
      BControlPoint point = getParentPoint();
      if (point != null)
        point.checkExtensionsRequireSubscription();
  }

    public boolean isParentLegal(BComponent parent) {
        if (parent instanceof BControlPoint) {
            // The algorithms are children of this extension, so the point is their grandparent.
            // Both must accept it, or the placement is refused.
            if (!getOffnormalAlgorithm().isGrandparentLegal(parent))
                return false;
            if (!getFaultAlgorithm().isGrandparentLegal(parent))
                    return false;
            return true;
        }
        return false;
    }


    protected boolean isSiblingLegal(BComponent sibling) {
        // Any sibling is allowed, including other extensions of this type; onExecute walks those
        // siblings to merge their status.
        return true;
    }


    private void initScheduler() {
        // Cancels any earlier ticket so a restart does not leave two periodic timers running.
        if (ticket != null) ticket.cancel();
            // 10 * 1000 ms gives a 10-second period; each tick invokes timerExpired, which is
            // handled by doTimerExpired.
            ticket = Clock.schedulePeriodically(this, BRelTime.make(10 * (long) 1000), timerExpired, null);
    }

    public BOrdList getSourceOrd() {
      // Delegates to support, so it is only usable after started().
      return support.getSourceOrd();
    }

    public void doTimerExpired() {
        // Refreshes the elapsed time between state changes so the displayed value moves even when
        // the point is idle.
        setTimeInCurrentState(BRelTime.make(Clock.ticks() - timeOfLastStateChange));
    }

    public void setAlarmTime(BAbsTime time)
    {
      // Only an offnormal record reads this value. A transition to normal clears it, so a time set
      // while already offnormal is dropped at the next return to normal.
      alarmTime = time;
    }

    public void doTriggerAlarm() {
      // Requires the parent to be a BBooleanPoint, as the cast demands. Its current out is passed
      // in with a null context.
      BBooleanPoint pnt = (BBooleanPoint)getParent();
      BStatusBoolean val = pnt.getOut();

      onExecute(val, null);
    }
    public void doInhibitTimerExpired() {
      // Clearing the ticket first means checkAlarms and onExecute see the inhibit countdown as
      // over during the execution below.
      inhibitTicket = null;
      // Clear alarmState after inhibitTimer expires
      checkPointSubscription();
      executePoint();
    }

    public BBoolean doAckAlarm(BAlarmRecord ackRequest)
    {
        if (!isRunning()) return BBoolean.make(false);

        try
        {
            // Whether the acknowledgement matched an open alarm is decided by support; lastAckTime
            // is recorded below even when it did not.
            boolean validAck = support.ackAlarm(ackRequest);
            lastAckTime = ackRequest.getAckTime();

            BSourceState state = ackRequest.getAlarmTransition();
            if (validAck)
            {
                BAlarmTransitionBits ackedTrans = getAckedTransitions();
                // Marks the acknowledged transition (offnormal or fault) as acked in
                // ackedTransitions.
                setAckedTransitions(BAlarmTransitionBits.make(ackedTrans, state.getAlarmTransitionBits(), true));
                // Re-reads the bits so the optional normal-state update below builds on the one
                // just made rather than overwriting it.
                ackedTrans = getAckedTransitions();
                state = ackRequest.getSourceState();
                // When the source has already returned to normal, the to-normal transition is
                // marked acked as well.
                if (state == BSourceState.normal)
                {
                  setAckedTransitions(BAlarmTransitionBits.
                    make(ackedTrans, state.getAlarmTransitionBits(), true));
                }

                //update ack in the alarm time record
                BAlarmTimestamps alarmTimes = null;

                BSourceState initialState = ackRequest.getAlarmTransition();
                if (initialState == BSourceState.offnormal)
                {
                    alarmTimes = getToOffnormalTimes();
                }
                else if (initialState == BSourceState.fault)
                {
                    alarmTimes = getToFaultTimes();
                }

                // An ack time is stored only on a timestamp record that holds an alarm time, so an
                // empty record stays empty.
                if (alarmTimes != null && !alarmTimes.getAlarmTime().isNull())
                {
                  alarmTimes.setAckTime(ackRequest.getAckTime());
                }

            }

            //clear unacked bit in status
            if (validAck && getStatus().isUnackedAlarm())
            {
                setStatus(BStatus.
                          makeUnackedAlarm(getStatus(), false));
            }
            // Re-executing lets checkAlarms recompute the unacked bit from the updated
            // ackedTransitions.
            executePoint();

            return BBoolean.make(validAck);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any failure during the acknowledgement reports false to the caller instead of
            // propagating.
            return BBoolean.make(false);
        }
    }

    ///////////////////////////////////////////////////////
    // BStatusValue validation
    ///////////////////////////////////////////////////////


    public void onExecute(BStatusValue out, Context cx) {

      if (!isRunning() || !atSteadyState) return;

      // Captured before the status of out is rebuilt below, where the mask drops these bits; they
      // are restored at the end.
      boolean isWorkingVariableAlarm = out.getStatus().isAlarm();
      boolean isWorkingVariableFault = out.getStatus().isFault();

      // Determine the current alarm state.
      checkAlarms(out);

      // Now process the inhibit (offnormalInhibited) flag that will be sent to the client
      String inhibitFacet = Lexicon.make(TYPE.getModule(), cx).
              getText("alarm.alarmInhibit.facet");

      //Fill in Status Info for Client
      BStatus s = out.getStatus();

      // While the inhibit countdown runs, the facet is set only if inhibit is off and no
      // change-of-state timer is active; otherwise it is removed. Once the countdown is over the
      // rule flips: the facet is set when inhibit is on or a timer is active.
      if (inhibitTicket != null && !inhibitTicket.isExpired())
      {
        if (!getAlarmInhibit().getBoolean() && !isTimerActive())
        {
                    setStatus(BStatus.make(getStatus(), inhibitFacet, true));
                }
                else
                {
                  checkFacets(inhibitFacet);
                }
            }
            // InhibitTimerExpired
            else
            {
                if (!getAlarmInhibit().getBoolean() && !isTimerActive())
                {
                  checkFacets(inhibitFacet);
                }
                else
                {
                    setStatus(BStatus.make(getStatus(), inhibitFacet, true));
                }
            }

      // Iterate over all extensions each pass, to check for inhibit.
      BControlPoint point = (BControlPoint) getParentPoint();
      // Sibling extensions of this type, in child order, including this one.
      BMaxproAlarmExt[] ext = (BMaxproAlarmExt[]) point.getChildren(BMaxproAlarmExt.class);

            // Starts from the output's bits with the masked bits removed, then ORs in each
            // sibling's status up to and including this one. Example: with siblings A then B, A's
            // pass merges A only, and B's pass merges A and B.
            int bits = (out.getStatus().getBits() & NON_ALARM_BITS);
            boolean hasInhibit = false;
            for (int i = 0; i < ext.length; i++)
            {
              bits |= ext[i].getStatus().getBits();
              if(ext[i].getStatus().getb(inhibitFacet, false))
              {
                hasInhibit = true;
              }
              // Stopping here means later siblings fold in their own status on their own
              // execution.
              if (ext[i] == this) break;
            }

            // If any inspected extension carries the inhibit facet, the output gets it set to true
            // along with the merged bits.
            if (hasInhibit)
            {
              out.setStatus(
                      BStatus.make(bits,
                      BFacets.make(out.getStatus().getFacets(), inhibitFacet, BBoolean.TRUE)));
            }
            else
            {
                try
                {
                    // Tests the encoded facet string, which is a substring match on the facet key,
                    // before removing it from the output.
                    if (out.getStatus().getFacets().encodeToString().
                            contains(inhibitFacet))
                    {
                        out.setStatus(BStatus.make(bits, BFacets.
                                makeRemove(out.getStatus().getFacets(), inhibitFacet)));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // Puts back the alarm and fault bits the output carried on entry, since the masked
            // rebuild above removed them.
            if (isWorkingVariableAlarm)
                out.setStatusInAlarm(true);

            if(isWorkingVariableFault)
                out.setStatusFault(true);
    }

    private void checkFacets(String inhibitFacet)
    {
        try
        {
            // Same substring test as in onExecute, applied to this extension's own status;
            // encoding failures are printed and the status is left as is.
            if (getStatus().getFacets().encodeToString().contains(inhibitFacet))
            {
                setStatus(BStatus.make(getStatus().getBits(), BFacets.makeRemove(getStatus().getFacets(), inhibitFacet)));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void changed(Property p, Context cx)
    {
        super.changed(p, cx);
        // Property edits made while the component is not running are not acted on here.
        if (isRunning())
        {
            // support is null until started(), hence the check.
            if (p.equals(alarmClass) && support != null)
            {
                support.setAlarmClass(getAlarmClass());
            }
            else if (p.equals(timeDelay))
            {
              executePoint();
            }
            else if (p.equals(alarmInhibit))
            {
              checkPointSubscription();

                // With a positive inhibit time a ticket decides when to re-evaluate; with zero,
                // the point executes at once.
                if (getInhibitTime().getMillis() > 0)
                {
                    // Start timer if we are coming out of inhibit
                    if (inhibitTicket != null) inhibitTicket.cancel();

                    // Turning inhibit off starts the countdown, and checkAlarms keeps the state
                    // normal until it ends.
                    if (!getAlarmInhibit().getBoolean())
                    {
                        inhibitTicket = Clock.schedule(this, getInhibitTime(),
                          inhibitTimerExpired, null);
                    }
                    // Start the Dead timer if we are working with a discrete variable
                    else if (getParent() instanceof BDiscretePoint)
                    {
                      // Turning inhibit on for a discrete point runs the ticket for three times
                      // the inhibit time. Example: a 5 s inhibit time gives 15 s.
                      inhibitTicket = Clock.schedule(this,
                                     BRelTime.make(getInhibitTime().getMillis()*3),
                                     inhibitTimerExpired, null);
                    }
                }
                else
                {
                  executePoint();
                }
            }
            else if (p.equals(alarmEnable))
            {
              // Enabling or disabling transitions can change whether a subscription is needed, so
              // the subscription is rechecked before re-evaluating.
              checkPointSubscription();
              executePoint();
            }
        }
    }

    protected boolean isTimerActive()
    {
        try {
            // Relies on the offnormal algorithm being the change-of-state subclass, which exposes
            // isTimerExpired to this package. An IllegalStateException is read as no active timer.
            return !((BMaxproBooleanChangeOfStateAlgorithm)getOffnormalAlgorithm()).isTimerExpired();
        }
        catch(IllegalStateException e){}
        return false;
    }

    protected boolean isInhibitTimerActive()
    {
        try
        {
            // Reports whether an inhibit countdown is still pending; an IllegalStateException is
            // read as none.
            return inhibitTicket != null && !inhibitTicket.isExpired();
        }
        catch (IllegalStateException e){}
        return false;
    }

    protected void checkAlarms(BStatusValue out) {

      // A null here means no state change; checkAlarms only sets it when it chooses a new state.
      BAlarmState newAlarmState = null;
      BAlarmState alarmState = getAlarmState();

      // alarm service not available
      if (Sys.getService(BAlarmService.TYPE) == null)
        return;
      // status is disabled or stale ignore it in alarm processing
      if (out.getStatus().isDisabled() || out.getStatus().isStale())
        return;

      // Criteria for disregarding input and leaving output status at
      // status normal
      boolean useInhibit = getInhibitTime().getMillis() == 0 &&
              getAlarmInhibit().getBoolean() ||(inhibitTicket == null ||
              inhibitTicket.isExpired()) && getAlarmInhibit().getBoolean() ||
              (inhibitTicket != null &&
              !inhibitTicket.isExpired() && !getAlarmInhibit().getBoolean());

      // Determine what state the extension should be in
      if (useInhibit)
      {
        // Inhibit forces a return to normal, but only when the state is not already normal, so no
        // duplicate transition is fired.
        if (alarmState != BAlarmState.normal)
        {
          newAlarmState = BAlarmState.normal;
        }
      }
      else
      {
        if (getAlarmEnable().isToFault())
        {
          newAlarmState = getFaultAlgorithm().checkFault(out);
        }

        // Disabling fault transitions while in fault releases the point to normal.
        if (alarmState == BAlarmState.fault && !getAlarmEnable().isToFault())
        {
          newAlarmState = BAlarmState.normal;
        }

        if (newAlarmState != BAlarmState.fault && getAlarmEnable().isToOffnormal())
        {
           // With no fault decision, offnormal is checked only when the current state is not
           // fault; a continuing fault blocks offnormal detection.
           if (newAlarmState == null)
           {
             if (alarmState != BAlarmState.fault)
             {
               newAlarmState = getOffnormalAlgorithm().checkAlarmState(out,
                  getTimeDelay().getMillis(), getTimeDelayToNormal().getMillis());
             }
           }
           else if (newAlarmState == BAlarmState.normal)
           {
             // Work with the offnormal (other than timeDelay) logic next
             newAlarmState = getOffnormalAlgorithm().
               checkAlarmState(out, getTimeDelay().getMillis(),
               getTimeDelayToNormal().getMillis());

             if (newAlarmState == null)
               newAlarmState = BAlarmState.normal;
           }
        }

        // Disabling offnormal transitions while offnormal likewise forces normal.
        if (alarmState.isOffnormal() && !getAlarmEnable().isToOffnormal())
          newAlarmState = BAlarmState.normal;
      }

      // Defaults to true, so with no state change the unacked bit depends only on the
      // ackedTransitions test below.
      boolean ackRequired = true;
      // alarm state
      if (newAlarmState != null)
      {
        if (getAlarmEnable().isToOffnormal() && newAlarmState.isInAlarm())
          setStatus(BStatus.makeAlarm(getStatus(), true));

        else if (!newAlarmState.isInAlarm())
          setStatus(BStatus.makeAlarm(getStatus(), false));

        if (getAlarmEnable().isToFault() && newAlarmState == BAlarmState.fault)
          setStatus(BStatus.makeFault(getStatus(), true));
        else if (newAlarmState != BAlarmState.fault)
          setStatus(BStatus.makeFault(getStatus(), false));

        if (newAlarmState != BAlarmState.normal)
        {
          if (newAlarmState == BAlarmState.fault)
            ackRequired = alarmStateTransition(BSourceState.fault, BAlarmState.fault, out);
          else
            ackRequired = alarmStateTransition(BSourceState.offnormal, newAlarmState, out);
        }
        else
        {
          // Returning to normal still leaves an ack pending if the state being left requires one,
          // offnormal for offnormal states and fault for the others.
          ackRequired = alarmStateTransition(BSourceState.normal, BAlarmState.normal, out);

          if (alarmState.isOffnormal())
            ackRequired = ackRequired || support.isAckRequired(BSourceState.offnormal);
          else if (alarmState.isInAlarm())
            ackRequired = ackRequired || support.isAckRequired(BSourceState.fault);
        }
        // The new state is stored only after the transition, because alarmStateTransition reads
        // the old state for fromState and for choosing the algorithm.
        setAlarmState(newAlarmState);
        timeOfLastStateChange = Clock.ticks();
        setTimeInCurrentState(BRelTime.DEFAULT);
        unackedAlarm = ackRequired;
      }
      else // no change in state
      {
        // With no state change, the alarm and fault bits are refreshed from the current state so
        // they cannot drift.
        if (getAlarmEnable().isToOffnormal())
          setStatus(BStatus.makeAlarm(getStatus(), alarmState.isInAlarm()));
        if (getAlarmEnable().isToFault())
          setStatus(BStatus.makeFault(getStatus(), alarmState == BAlarmState.fault));
        setTimeInCurrentState(BRelTime.make(Clock.ticks() - timeOfLastStateChange));
      }

      //Set unacked bit in status
      BAlarmTransitionBits ackedTrans = getAckedTransitions();
      if (getAlarmEnable().isToOffnormal() || getAlarmEnable().isToFault())
      {
        // The unacked bit is cleared once all three transitions are acked or no ack is needed, and
        // set otherwise.
        if ((ackedTrans.isToOffnormal() && ackedTrans.isToFault() && ackedTrans.isToNormal()) || !ackRequired)
        {
          setStatus(BStatus.makeUnackedAlarm(getStatus(), false));
        }
        else
        {
          setStatus(BStatus.makeUnackedAlarm(getStatus(), true));
        }
      }

      // Re-evaluate once a limit alarm has returned to normal
      if ((alarmState == BAlarmState.lowLimit || alarmState == BAlarmState.highLimit) && newAlarmState == BAlarmState.normal)
        checkAlarms(out);
    }

    /**
     * Transition to a new AlarmState
     */
    private boolean alarmStateTransition(BSourceState sourceState, BAlarmState newAlarmState, BStatusValue out)
    {
        // Message Fill Out
        HashMap<String, BIDataValue> map = new HashMap<String, BIDataValue>();

        BFormat msgText = null;
        BOrd ord = BOrd.NULL;

        Property alarmTimesProp = null;
        boolean alarmsNdx = false;

        // Set Source ORD, SourceState for AlarmSupport fire operation
        ord = getHyperlinkOrd();

        if (sourceState == BSourceState.offnormal)
        {
            map.put("offnormalValue", BString.make(out.valueToString(getPointFacets())));
            // For AlarmClass filtering/actions functionality
            map.put("alarmValue", (BIDataValue) out.getValueValue());
        }
        else if (sourceState == BSourceState.fault)
        {
            map.put("faultValue", BString.make(out.valueToString(getPointFacets())));
            // For AlarmClass filtering/actions functionality
            map.put("alarmValue", (BIDataValue) out.getValueValue());
        }
        map.put("presentValue", BString.make(out.valueToString(getPointFacets())));
        // Reads the state before the transition, since checkAlarms sets the new state only after
        // this call.
        map.put("fromState", BString.make(getAlarmState().getTag()));
        map.put("toState", BString.make(newAlarmState.getTag()));
        map.put("sourceName", BString.make(getSourceName().format(this)));

        if (!ord.isNull()) map.put("hyperlinkOrd", BString.make(ord.toString()));

        if (!getSoundFile().isNull())
            map.put("soundFile", BString.make(getSoundFile().toString()));

        if (!getAlarmIcon().isNull())
            map.put("icon", BString.make(getAlarmIcon().toString()));

        try
        {
            // Failing to encode the instructions is logged, and the alarm is still sent without
            // them.
            if (!getAlarmInstructions().equals(BAlarmInstructions.NULL))
                map.put("instructions", BString.make(
                        getAlarmInstructions().encodeToString()));
        }
        catch (Exception e)
        {
            log.log(Level.SEVERE, "Could not encode Alarm Instructions", e);
        }

        BFacets alarmMetaData = getMetaData();
        String[] keys = alarmMetaData.list();
        // Metadata entries overwrite any key of the same name set above, and the msgText and
        // algorithm data written after them overwrite metadata.
        for (int i = 0; i < keys.length; i++)
        {
            map.put(keys[i], (BIDataValue) alarmMetaData.get(keys[i]));
        }

        // Add Any Alarm Algorithm fills
        if (sourceState == BSourceState.normal)
        {
            map.put("msgText", BString.make(getToNormalText().getFormat()));
            // The algorithm that writes the to-normal data is chosen from the state being left,
            // which is still stored at this point.
            if (getAlarmState().isInAlarm())
            {
                getOffnormalAlgorithm().writeAlarmData(out, map);
            }
            else
            {
                getFaultAlgorithm().writeAlarmData(out, map);
            }
        }
        else if (sourceState == BSourceState.offnormal)
        {
            map.put("msgText", BString.make(getToOffnormalText().getFormat()));
            // Reports the count after this transition. Example: a stored count of 3 is sent as 4,
            // and the timestamps are raised to 4 below.
            map.put(BAlarmTimestamps.count.getDefaultDisplayName(null),
                    BInteger.make(getToOffnormalTimes().getCount() + 1));
            getOffnormalAlgorithm().writeAlarmData(out, map);
            alarmTimesProp = toOffnormalTimes;
        }
        else if (sourceState == BSourceState.fault)
        {
            map.put("msgText", BString.make(getToFaultText().getFormat()));
            map.put(BAlarmTimestamps.count.getDefaultDisplayName(null),
                    BInteger.make(getToFaultTimes().getCount() + 1));
            getFaultAlgorithm().writeAlarmData(out, map);
            alarmTimesProp = toFaultTimes;
        }
        else
            throw new IllegalStateException();

        // Send Transition to AlarmSupport
        boolean ackRequired = false;
        try
        {
            // Asked before firing so the return value reflects the configured ack requirement even
            // if the firing below fails.
            ackRequired = support.isAckRequired(sourceState);
            BAlarmRecord rec = null;
            if (sourceState == BSourceState.normal)
            {
                support.toNormal(BFacets.make(map), null);
                // A return to normal discards any pending recorder timestamp.
                alarmTime = null;
            }
            else
            {
                if (sourceState == BSourceState.offnormal)
                {
                  rec = support.newOffnormalAlarm(BFacets.make(map));
                  // The recorder's event time, when the alarm came from one; else the record keeps its own.
                  if (alarmTime != null) { rec.setTimestamp(alarmTime); alarmTime = null; }
                  // Read after the override so the last offnormal time matches the record actually
                  // fired.
                  lastOffnormalTime = rec.getTimestamp();
                  fireToOffnormal(rec);
                }
                else if (sourceState == BSourceState.fault)
                {
                  rec = support.newFaultAlarm(BFacets.make(map));
                  lastFaultTime = rec.getTimestamp();
                  fireToFault(rec);
                }
            }

            if (rec != null)
            {
            if (sourceState == BSourceState.normal)
            {
              BAlarmTimestamps alarmTimes = getToOffnormalTimes();

              if (!alarmTimes.getAlarmTime().isNull())
              {
                alarmTimes.setNormalTime(rec.getNormalTime());
              }

              alarmTimes = getToFaultTimes();
              if (!alarmTimes.getAlarmTime().isNull())
              {
                alarmTimes.setNormalTime(rec.getNormalTime());
              }
            }

              // Update the alarm timestamps
              if (alarmTimesProp != null)
              {
                BAlarmTimestamps alarmTimes = (BAlarmTimestamps)get(
                    alarmTimesProp);

                // The new alarm time is stored and the ack and normal times are blanked, so those
                // times refer only to this occurrence.
                alarmTimes.setAlarmTime(rec.getTimestamp());

                alarmTimes.setAckTime(BAbsTime.NULL);
                alarmTimes.setNormalTime(BAbsTime.NULL);

                alarmTimes.setCount(alarmTimes.getCount() + 1);
              }

            }
            if (ackRequired)//set source ack info
            {
              BAlarmTransitionBits ackedTrans = getAckedTransitions();
              // Clears the acked bit for this transition so checkAlarms marks the status unacked
              // until doAckAlarm sets it again.
              setAckedTransitions(BAlarmTransitionBits.
                                  make(ackedTrans,
                                  sourceState.getAlarmTransitionBits(), false));
            }
        }
        catch (ServiceNotFoundException ex)
        {
            log.severe("AlarmState Transition Failed - AlarmService not found.");
        }
        catch (Exception e)
        {
            log.log(Level.SEVERE, "AlarmState Transition Failed: " + e, e);
        }
        // On failure this still returns whatever isAckRequired gave, or false if that call itself
        // failed.
        return ackRequired;
    }

  public void fireToNormal(BAlarmRecord record)
  {
    // The normal time is recorded from every record passed in, before the ordinal check.
    lastToNormalTime = record.getNormalTime();

    // Only when the record's source state has ordinal 0 are the open offnormal and fault timestamp
    // records given this normal time.
    if (record.getSourceState().getOrdinal() == 0)
    {
      //set normal time in the alarm time record
      BAlarmTimestamps alarmTimes = getToOffnormalTimes();
      if (!alarmTimes.getAlarmTime().isNull())
      {
        alarmTimes.setNormalTime(record.getNormalTime());
      }

      alarmTimes = getToFaultTimes();
      if (!alarmTimes.getAlarmTime().isNull())
      {
        alarmTimes.setNormalTime(record.getNormalTime());
      }
    }
    // Passes the record on to whatever is linked to the toNormal topic.
    fire(toNormal, record, null);
  }

  public BAbsTime getLastOffnormalTime()
  {
    // Timestamp of the last offnormal record fired, or BAbsTime.NULL if none.
    return lastOffnormalTime;
  }

  public BAbsTime getLastFaultTime()
  {
    // Timestamp of the last fault record fired, or BAbsTime.NULL if none.
    return lastFaultTime;
  }

  public BAbsTime getLastToNormalTime()
  {
    // Normal time of the last record passed to fireToNormal.
    return lastToNormalTime;
  }

  public BAbsTime getLastAckTime()
  {
    // Ack time of the last acknowledgement request, whether or not it was valid.
    return lastAckTime;
  }


  public BIcon getIcon()
  {
    // Returns the shared badge icon built once for the class.
    return icon;
  }

  // Writes the given text to standard output.
  private static void dump(String s) { System.out.println(s); }
}
