package com.tridium.sms;

import com.tridium.sms.ping.BBasicPingMonitor;
import com.tridium.sms.ping.BIBasicPingMonitorParent;
import com.tridium.sms.ping.BIPingable;
import com.tridium.sms.serial.BSerialSmsTransport;
import com.tridium.sms.util.BSmsWorker;
import com.tridium.sms.util.SmsToolkit;

import java.util.logging.Level;

import javax.baja.license.Feature;
import javax.baja.nav.BINavNode;
import javax.baja.nre.util.Array;
import javax.baja.spy.SpyWriter;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * BSmsService allows asynchronous delivery of SMS text messages
 * to a list of phone numbers.
 *
 */
public final class BSmsService
  extends BAbstractService
  implements BIPingable, BIBasicPingMonitorParent
{
////////////////////////////////////////////////////////////////
// Service
////////////////////////////////////////////////////////////////

  public void serviceStarted()
    throws Exception
  {
    // The queue size is the count of BSmsElement children. queueSize is transient, so it is
    // rebuilt from the children on start.
    BSmsElement[] msgs = (BSmsElement[]) getChildren(BSmsElement.class);
    setQueueSize(msgs.length);
  }

  public void serviceStopped()
    throws Exception
  {
  }

  public Type[] getServiceTypes() { return serviceTypes; }

  public final Feature getLicenseFeature() {
    return Sys.getLicenseManager().getFeature("tridium", "sms");
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "worker"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code worker} property.
   * @see #getWorker
   * @see #setWorker
   */
  public static final Property worker =
    newProperty(Flags.HIDDEN, new BSmsWorker(), null);

  /**
   * Get the {@code worker} property.
   * @see #worker
   */
  public BSmsWorker getWorker() { return (BSmsWorker)get(worker); }

  /**
   * Set the {@code worker} property.
   * @see #worker
   */
  public void setWorker(BSmsWorker v) { set(worker, v, null); }

////////////////////////////////////////////////////////////////
// Property "transportType"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code transportType} property.
   * @see #getTransportType
   * @see #setTransportType
   */
  public static final Property transportType =
    newProperty(0, BTypeSpec.make("sms:SerialSmsTransport"), 
      BFacets.make("targetType", BString.make("sms:AbstractSmsTransport")));

  /**
   * Get the {@code transportType} property.
   * @see #transportType
   */
  public BTypeSpec getTransportType() { return (BTypeSpec)get(transportType); }

  /**
   * Set the {@code transportType} property.
   * @see #transportType
   */
  public void setTransportType(BTypeSpec v) { set(transportType, v, null); }

////////////////////////////////////////////////////////////////
// Property "transport"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code transport} property.
   * @see #getTransport
   * @see #setTransport
   */
  public static final Property transport =
    newProperty(0, new BSerialSmsTransport(), null);

  /**
   * Get the {@code transport} property.
   * @see #transport
   */
  public BAbstractSmsTransport getTransport() { return (BAbstractSmsTransport)get(transport); }

  /**
   * Set the {@code transport} property.
   * @see #transport
   */
  public void setTransport(BAbstractSmsTransport v) { set(transport, v, null); }

////////////////////////////////////////////////////////////////
// Property "monitor"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code monitor} property.
   * @see #getMonitor
   * @see #setMonitor
   */
  public static final Property monitor =
    newProperty(0, new BBasicPingMonitor(), null);

  /**
   * Get the {@code monitor} property.
   * @see #monitor
   */
  public BBasicPingMonitor getMonitor() { return (BBasicPingMonitor)get(monitor); }

  /**
   * Set the {@code monitor} property.
   * @see #monitor
   */
  public void setMonitor(BBasicPingMonitor v) { set(monitor, v, null); }

////////////////////////////////////////////////////////////////
// Property "signalStrength"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code signalStrength} property.
   * @see #getSignalStrength
   * @see #setSignalStrength
   */
  public static final Property signalStrength =
    newProperty(Flags.READONLY, new BStatusNumeric(), 
      BFacets.make("fieldEditor", BString.make("sms:SignalStrengthFE")));

  /**
   * Get the {@code signalStrength} property.
   * @see #signalStrength
   */
  public BStatusNumeric getSignalStrength() { return (BStatusNumeric)get(signalStrength); }

  /**
   * Set the {@code signalStrength} property.
   * @see #signalStrength
   */
  public void setSignalStrength(BStatusNumeric v) { set(signalStrength, v, null); }

////////////////////////////////////////////////////////////////
// Property "maxQueueSize"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code maxQueueSize} property.
   * @see #getMaxQueueSize
   * @see #setMaxQueueSize
   */
  public static final Property maxQueueSize =
    newProperty(0, 100, 
      BFacets.make(BFacets.MIN, BInteger.make(1)));

  /**
   * Get the {@code maxQueueSize} property.
   * @see #maxQueueSize
   */
  public int getMaxQueueSize() { return getInt(maxQueueSize); }

  /**
   * Set the {@code maxQueueSize} property.
   * @see #maxQueueSize
   */
  public void setMaxQueueSize(int v) { setInt(maxQueueSize, v, null); }

////////////////////////////////////////////////////////////////
// Property "queueSize"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code queueSize} property.
   * @see #getQueueSize
   * @see #setQueueSize
   */
  public static final Property queueSize =
    newProperty(Flags.READONLY | Flags.TRANSIENT, 0, null);

  /**
   * Get the {@code queueSize} property.
   * @see #queueSize
   */
  public int getQueueSize() { return getInt(queueSize); }

  /**
   * Set the {@code queueSize} property.
   * @see #queueSize
   */
  public void setQueueSize(int v) { setInt(queueSize, v, null); }

////////////////////////////////////////////////////////////////
// Property "processQueueInterval"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code processQueueInterval} property.
   * @see #getProcessQueueInterval
   * @see #setProcessQueueInterval
   */
  public static final Property processQueueInterval =
    newProperty(0, BRelTime.make(90000L), 
      BFacets.make(BFacets.MIN, BRelTime.make(3000L)));

  /**
   * Get the {@code processQueueInterval} property.
   * @see #processQueueInterval
   */
  public BRelTime getProcessQueueInterval() { return (BRelTime)get(processQueueInterval); }

  /**
   * Set the {@code processQueueInterval} property.
   * @see #processQueueInterval
   */
  public void setProcessQueueInterval(BRelTime v) { set(processQueueInterval, v, null); }

////////////////////////////////////////////////////////////////
// Property "maxSendablePerDay"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code maxSendablePerDay} property.
   * Throttle the number of texts sendable per day
   * @see #getMaxSendablePerDay
   * @see #setMaxSendablePerDay
   */
  public static final Property maxSendablePerDay =
    newProperty(0, 100, 
      BFacets.make(BFacets.MIN, BInteger.make(1)));

  /**
   * Get the {@code maxSendablePerDay} property.
   * Throttle the number of texts sendable per day
   * @see #maxSendablePerDay
   */
  public int getMaxSendablePerDay() { return getInt(maxSendablePerDay); }

  /**
   * Set the {@code maxSendablePerDay} property.
   * Throttle the number of texts sendable per day
   * @see #maxSendablePerDay
   */
  public void setMaxSendablePerDay(int v) { setInt(maxSendablePerDay, v, null); }

////////////////////////////////////////////////////////////////
// Property "numberSentToday"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code numberSentToday} property.
   * @see #getNumberSentToday
   * @see #setNumberSentToday
   */
  public static final Property numberSentToday =
    newProperty(Flags.READONLY | Flags.TRANSIENT, 0, null);

  /**
   * Get the {@code numberSentToday} property.
   * @see #numberSentToday
   */
  public int getNumberSentToday() { return getInt(numberSentToday); }

  /**
   * Set the {@code numberSentToday} property.
   * @see #numberSentToday
   */
  public void setNumberSentToday(int v) { setInt(numberSentToday, v, null); }

////////////////////////////////////////////////////////////////
// Property "lastMessageSentTime"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code lastMessageSentTime} property.
   * The last sms message sent timestamp
   * @see #getLastMessageSentTime
   * @see #setLastMessageSentTime
   */
  public static final Property lastMessageSentTime =
    newProperty(Flags.READONLY, BAbsTime.NULL, null);

  /**
   * Get the {@code lastMessageSentTime} property.
   * The last sms message sent timestamp
   * @see #lastMessageSentTime
   */
  public BAbsTime getLastMessageSentTime() { return (BAbsTime)get(lastMessageSentTime); }

  /**
   * Set the {@code lastMessageSentTime} property.
   * The last sms message sent timestamp
   * @see #lastMessageSentTime
   */
  public void setLastMessageSentTime(BAbsTime v) { set(lastMessageSentTime, v, null); }

////////////////////////////////////////////////////////////////
// Property "useEscapeCharacters"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code useEscapeCharacters} property.
   * Add escape characters to sms messages
   * @see #getUseEscapeCharacters
   * @see #setUseEscapeCharacters
   */
  public static final Property useEscapeCharacters =
    newProperty(0, true, null);

  /**
   * Get the {@code useEscapeCharacters} property.
   * Add escape characters to sms messages
   * @see #useEscapeCharacters
   */
  public boolean getUseEscapeCharacters() { return getBoolean(useEscapeCharacters); }

  /**
   * Set the {@code useEscapeCharacters} property.
   * Add escape characters to sms messages
   * @see #useEscapeCharacters
   */
  public void setUseEscapeCharacters(boolean v) { setBoolean(useEscapeCharacters, v, null); }

////////////////////////////////////////////////////////////////
// Property "readMessagesInterval"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code readMessagesInterval} property.
   * Interval between calls to read messages from the transport
   * @see #getReadMessagesInterval
   * @see #setReadMessagesInterval
   */
  public static final Property readMessagesInterval =
    newProperty(0, BRelTime.make(75000L), 
      BFacets.make(BFacets.MIN, BRelTime.make(2000L)));

  /**
   * Get the {@code readMessagesInterval} property.
   * Interval between calls to read messages from the transport
   * @see #readMessagesInterval
   */
  public BRelTime getReadMessagesInterval() { return (BRelTime)get(readMessagesInterval); }

  /**
   * Set the {@code readMessagesInterval} property.
   * Interval between calls to read messages from the transport
   * @see #readMessagesInterval
   */
  public void setReadMessagesInterval(BRelTime v) { set(readMessagesInterval, v, null); }

////////////////////////////////////////////////////////////////
// Action "ping"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code ping} action.
   * @see #ping()
   */
  public static final Action ping = newAction(Flags.ASYNC, null);

  /**
   * Invoke the {@code ping} action.
   * @see #ping
   */
  @Override
  public void ping() { invoke(ping, null, null); }

////////////////////////////////////////////////////////////////
// Action "send"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code send} action.
   * @see #send(BSmsMessage msg)
   */
  public static final Action send = newAction(0, new BSmsMessage(), null);

  /**
   * Invoke the {@code send} action.
   * @see #send
   */
  public void send(BSmsMessage msg) { invoke(send, msg, null); }

////////////////////////////////////////////////////////////////
// Action "clearQueue"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code clearQueue} action.
   * @see #clearQueue()
   */
  public static final Action clearQueue = newAction(Flags.CONFIRM_REQUIRED, null);

  /**
   * Invoke the {@code clearQueue} action.
   * @see #clearQueue
   */
  public void clearQueue() { invoke(clearQueue, null, null); }

////////////////////////////////////////////////////////////////
// Action "processQueue"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code processQueue} action.
   * @see #processQueue()
   */
  public static final Action processQueue = newAction(Flags.ASYNC, null);

  /**
   * Invoke the {@code processQueue} action.
   * @see #processQueue
   */
  public void processQueue() { invoke(processQueue, null, null); }

////////////////////////////////////////////////////////////////
// Action "resetNumberSentToday"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code resetNumberSentToday} action.
   * @see #resetNumberSentToday()
   */
  public static final Action resetNumberSentToday = newAction(Flags.CONFIRM_REQUIRED, null);

  /**
   * Invoke the {@code resetNumberSentToday} action.
   * @see #resetNumberSentToday
   */
  public void resetNumberSentToday() { invoke(resetNumberSentToday, null, null); }

////////////////////////////////////////////////////////////////
// Action "readMessages"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code readMessages} action.
   * Manually read any incoming messages
   * @see #readMessages()
   */
  public static final Action readMessages = newAction(Flags.ASYNC, null);

  /**
   * Invoke the {@code readMessages} action.
   * Manually read any incoming messages
   * @see #readMessages
   */
  public void readMessages() { invoke(readMessages, null, null); }

////////////////////////////////////////////////////////////////
// Topic "received"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code received} topic.
   * Messages that are received from the sms network
   * @see #fireReceived
   */
  public static final Topic received = newTopic(0, null);

  /**
   * Fire an event for the {@code received} topic.
   * Messages that are received from the sms network
   * @see #received
   */
  public void fireReceived(BSmsMessage event) { fire(received, event, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * The static getService and getServiceTypes both depend on this TYPE.
   */
  public static final Type TYPE = Sys.loadType(BSmsService.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Static
////////////////////////////////////////////////////////////////

  public static final String DEFAULT = "default";

  /**
   * Looks up the station's registered SMS service through Sys.getService.
   */
  public static BSmsService getService() {
    return (BSmsService)Sys.getService(TYPE);
  }

////////////////////////////////////////////////////////////////
// NavNode
////////////////////////////////////////////////////////////////

  @Override
  public BINavNode[] getNavChildren()
  {
    // Children whose slot is frozen, meaning properties declared by the class such as worker,
    // transport and monitor, are hidden from the nav tree. Only dynamic children such as queued
    // elements are listed.
    BINavNode[] kids = super.getNavChildren();
    Array acc = new Array(BINavNode.class);
    for (int i=0; i<kids.length; i++) {
      if (kids[i].asObject().isComplex()) {
        BComplex kid = (BComplex)kids[i];
        if (kid.getPropertyInParent().isFrozen()) continue;
      }
      acc.add(kids[i]);
    }
    return (BINavNode[])acc.trim();
  }

////////////////////////////////////////////////////////////////
// Behaviour
////////////////////////////////////////////////////////////////

  public void started() throws Exception { if (Sys.isStationStarted()) init(); }

  /**
   * started() calls init only when the station is already up. Otherwise this callback runs init,
   * so init happens once in either start order.
   */
  public void stationStarted() throws Exception { init(); }

  private final void init()
  {
    // Logs the start message only when FINE logging is enabled.
    if (SmsToolkit.log.isLoggable(Level.FINE)) SmsToolkit.log.fine("*** Starting Sms Service ***");

    // instantiate transport if needed
    checkTransportType();

    // init queue size
    BSmsElement[] elements = (BSmsElement[])getChildren(BSmsElement.class);
    // Recounting here keeps queueSize in step with the stored children. added() and removed() then
    // adjust it by one as elements come and go.
    setQueueSize(elements.length);

    // init ping monitor and timers
    getMonitor().addPingable(this);
    // Arms the midnight reset of the daily count. The queue and read timers are started later, in
    // atSteadyState.
    restartResetTimer();
  }

  public void stopped()
  {
    // Cancels all three timers and unregisters from the monitor, so no scheduled action fires on a
    // stopped service.
    stopProcessQueueTimer();
    stopReadMessagesTimer();
    stopResetTimer();
    getMonitor().removePingable(this);
  }

  public void added(Property prop, Context cx)
  {
    // Only BSmsElement additions count toward the queue. Before the service is running, init
    // recounts the queue instead.
    if (isRunning() && prop.getType().equals(BSmsElement.TYPE))
    {
      BSmsElement e = (BSmsElement)get(prop);
      // Stamps the time the element was queued, which the spy table shows.
      e.setAdded(BAbsTime.now());
      incrementQueue();
      // The queue is trimmed after the increment. If queueSize is now above maxQueueSize, the
      // oldest elements are dropped, which can include older elements but not this new one unless
      // it is the first child.
      checkQueueSize();
      // Asks for an immediate queue run instead of waiting for the next processQueue timer.
      processQueue();
      if (isDisabled()) SmsToolkit.log.warning("SMS Message added to disabled SMS Service!");
    }
  }

  public void removed(Property prop, BValue oldValue, Context context)
  {
    if (isRunning() && oldValue instanceof BSmsElement)
      decrementQueue();
  }

  /**
   * Property changes are applied only while the service is running; before that, init and
   * atSteadyState set things up.
   */
  public void changed(Property prop, Context cx) {
    if (isRunning()) {
      if (prop.equals(maxQueueSize))
        checkQueueSize();
      else if (prop.equals(transportType) || prop.equals(transport))
        checkTransportType();
      else if (prop.equals(enabled)) {
        // Re-enabling the service refreshes the ping status and sends anything that queued while
        // it was disabled.
        if (getEnabled()) {
          ping();
          processQueue();
        }
      } else if (prop.equals(processQueueInterval))
        restartProcessQueueTimer();
      else if (prop.equals(readMessagesInterval))
        restartReadMessagesTimer();
      else if (prop.equals(monitor))
        ping();
    }
  }

  /**
   * Replaces the transport with a new instance when its type no longer matches transportType.
   * Settings on the old transport are not carried over.
   */
  private void checkTransportType() {
    if (!getTransportType().getResolvedType().equals(getTransport().getType()))
      setTransport((BAbstractSmsTransport)getTransportType().getInstance());
  }

  public BIcon getIcon() { return icon; }

  public void clockChanged(BRelTime shift) { restartResetTimer(); }

////////////////////////////////////////////////////////////////
// Service
////////////////////////////////////////////////////////////////

  @Override
  public IFuture post(Action action, BValue argument, Context cx) {
    // Every action, including send and the timer-fired actions, is queued on the worker rather
    // than run on the caller's thread. Returning null means callers get no future to wait on.
    getWorker().post(new Invocation(this, action, argument, cx));
    return null;
  }

////////////////////////////////////////////////////////////////
// Action Support
////////////////////////////////////////////////////////////////

  public void atSteadyState()
  {
    // The queue and read timers start at steady state, after the station's components are loaded.
    restartProcessQueueTimer();
    restartReadMessagesTimer();
  }

////////////////////////////////////////////////////////////////
// Private Methods
////////////////////////////////////////////////////////////////

  private synchronized void incrementQueue() {
    // incrementQueue and decrementQueue share the service's monitor, so concurrent add and remove
    // callbacks cannot lose a count.
    setQueueSize(getQueueSize() + 1);
  }

  private synchronized void decrementQueue() {
    setQueueSize(getQueueSize() - 1);
  }

////////////////////////////////////////////////////////////////
// Action Implementations
////////////////////////////////////////////////////////////////

  public void doSend(BSmsMessage msg)
  {
    // The argument is copied so the queued element does not share the caller's struct, because
    // send() later rewrites phoneNumbers.
    BSmsMessage newMsg = (BSmsMessage)msg.newCopy();
    BSmsElement e = new BSmsElement(newMsg);
    // "sms?" asks for a unique slot name built from the prefix. The number is a slot flags mask
    // passed unchanged.
    add("sms?", e, 2053);
    // NOTE: added() handles the rest of this as well
  }

  private void checkQueueSize()
  {
    // Example: with queueSize 103 and maxQueueSize 100, the three oldest elements are removed.
    if (getQueueSize() > getMaxQueueSize()) {
      int excess = getQueueSize() - getMaxQueueSize();
      for (int i=0; i<excess; i++)
        removeFirstElement();
    }
  }

  private void removeFirstElement() {
    // getChildren returns elements in slot order, so index 0 is the oldest queued message.
    BSmsElement[] elements = (BSmsElement[])getChildren(BSmsElement.class);
    if (elements != null && elements.length > 0) {
      // remove triggers removed(), which decrements queueSize, so each pass of checkQueueSize sees
      // the smaller queue.
      remove(elements[0]);
      StringBuffer buff = new StringBuffer();
      buff.append("Max SMS Message Queue size exceeded! Removing message from queue: ");
      buff.append(elements[0].getMessage().getPhoneNumbers());
      buff.append(" - ");
      buff.append(elements[0].getMessage().getMessage());
      SmsToolkit.log.warning(buff.toString());
    }
  }

  public void doClearQueue() {
    BSmsElement[] elements = (BSmsElement[])getChildren(BSmsElement.class);
    // Each removal goes through removed(), so queueSize falls to 0 one element at a time.
    for (int i=0; i<elements.length; i++)
      remove(elements[i]);
  }

  public void doResetNumberSentToday() {
    // Resetting the count also re-arms the timer for the following midnight and retries messages
    // held back by the daily limit.
    setNumberSentToday(0);
    restartResetTimer();
    processQueue();
    if (SmsToolkit.log.isLoggable(Level.FINE)) SmsToolkit.log.fine("Reset number of text messages sent today");
  }

  public void doProcessQueue() {

    try {
      // The finally block below re-arms the timer even on this early return.
      if (!isRunning()) return;
      BSmsElement[] elements = null;
      // Nothing is sent while the service is disabled, faulted, down or without comms. The timer
      // still re-arms, so the queue is retried on the next interval.
      if (!isDisabled() && !isFatalFault() && !isDown() && getTransport().isCommsActive()) {
        if (SmsToolkit.log.isLoggable(Level.FINE)) SmsToolkit.log.fine("Processing sms queue");
        elements = (BSmsElement[])getChildren(BSmsElement.class);
        // The loop stops taking new elements once the daily limit is reached. send() itself also
        // checks the limit for each number.
        for (int i=0; i<elements.length && getNumberSentToday() < getMaxSendablePerDay(); i++) {
          try {
            // Only elements that return true (all numbers handled) are removed. An element
            // returning false stays queued with its phoneNumbers already trimmed.
            if (elements[i].getMessage().send())
              remove(elements[i]);
            configOk();
            if (getNumberSentToday() >= getMaxSendablePerDay())
              SmsToolkit.log.warning("Cannot send anymore SMS text messages for today. Exceeded day limit!");
            // Status is checked after each element so that disabling or a fault during the run
            // stops the remaining sends.
            if (isDisabled() || isFatalFault() || !isRunning()) return;
          } catch (Exception e) {
            try {
              // A failed send bumps the attempt count and marks the config as failed, but the
              // element stays queued and is retried on the next run.
              elements[i].setSendAttempts(elements[i].getSendAttempts() + 1);
              SmsToolkit.log.log(Level.SEVERE, "Sending SMS message", e);
              configFail(e.getMessage());
            } catch (Exception e2) {
              SmsToolkit.log.log(Level.SEVERE, "Fatal error sending SMS message", e);
            }
          }
        }
      }
    } finally {
      // processQueueTicket is a one-shot Clock.schedule, so each run schedules the next one here.
      restartProcessQueueTimer();
    }
  }

  public void doReadMessages()
  {
    if (!isDisabled() && !isFatalFault() && !isDown() && getTransport().isCommsActive())
    {
      try {
        // A null result leaves the ping status unchanged, while an empty array counts as a
        // successful read.
        BSmsMessage[] msgs = getTransport().readMessages();
        if (msgs != null) {
          for (int i=0; i<msgs.length; i++)
            fireReceived(msgs[i]);
          pingOk();
        }
      } catch (SmsException e) {
        // A read failure marks the service down, which then blocks sending and reading until a
        // ping succeeds.
        pingFail(e.getMessage());
      }
    }
  }

////////////////////////////////////////////////////////////////
// Ping
////////////////////////////////////////////////////////////////

  public void doPing()
  {
    // Without active comms, or when pinging is disabled, the status is left alone and signal
    // strength is set to 0.
    if (!isDisabled() && !isFatalFault() && getMonitor().getPingEnabled() && getTransport().isCommsActive())
    {
      try {
        getTransport().ping();
        pingOk();
      } catch (SmsException e) {
        pingFail(e.getMessage());
      }

      // Signal strength is read only if the transport ping above left the service up.
      if (!isDown())
      {
        // grab signal strength, if transport does that type of thing
        BStatusNumeric n = new BStatusNumeric(0);
        try {
          n = new BStatusNumeric(getTransport().getSignalStrength());
          // The warning fires only when strength drops to 0 from a positive value, so a steady 0
          // does not log again on every ping.
          if (n.getValue() <= 0 && getSignalStrength().getValue() > 0)
            SmsToolkit.log.warning("Low signal strength detected!");
          pingOk();
        } catch (SmsException e) {
          pingFail(e.getMessage());
        }
        // If getSignalStrength throws, n stays at its initial 0, so a failed read shows 0
        // strength.
        setSignalStrength(n);
      }
      else
      {
        setSignalStrength(new BStatusNumeric(0));
      }
    }
    else
    {
      setSignalStrength(new BStatusNumeric(0));
    }
  }

  public void pingOk() { setStatus(BStatus.makeDown(getStatus(), false)); }

  /**
   * The message text is not stored; only the down bit of the status changes.
   */
  public void pingFail(String msg) { setStatus(BStatus.makeDown(getStatus(), true)); }

  public boolean isDown() { return getStatus().isDown(); }

////////////////////////////////////////////////////////////////
// Timer
////////////////////////////////////////////////////////////////

  private void restartReadMessagesTimer() {
    stopReadMessagesTimer();
    // Reading uses a periodic timer, unlike processQueue, which re-arms itself after each run.
    readMessagesTicket = Clock.schedulePeriodically(this, getReadMessagesInterval(), readMessages, null);
  }

  private void stopReadMessagesTimer() {
    if (readMessagesTicket != null) {
      readMessagesTicket.cancel();
      readMessagesTicket = null;
    }
  }

  private void restartProcessQueueTimer() {
    stopProcessQueueTimer();
    // processQueueTicket is one-shot and reset after every run by doProcessQueue.
    processQueueTicket = Clock.schedule(this, getProcessQueueInterval(), processQueue, null);
  }

  private void stopProcessQueueTimer() {
    if (processQueueTicket != null) {
      processQueueTicket.cancel();
      processQueueTicket = null;
    }
  }

  private void restartResetTimer() {
    stopResetTimer();
    BAbsTime now = BAbsTime.now();
    BAbsTime next = now.nextDay();
    // Schedules the reset for 00:00 of the next day in local time. clockChanged calls
    // restartResetTimer so a clock shift re-aims it.
    BAbsTime midnight = next.timeOfDay(0, 0, 0, 0);
    resetTicket = Clock.schedule(this, midnight, resetNumberSentToday, null);
  }

  private void stopResetTimer() {
    if (resetTicket != null) {
      resetTicket.cancel();
      resetTicket = null;
    }
  }

////////////////////////////////////////////////////////////////
// Spy
////////////////////////////////////////////////////////////////

  @Override
  public void spy(SpyWriter out) throws Exception {
    out.startTable(true);
    // The 5 passed to trTitle matches the five header cells below.
    out.trTitle("SMS Outstanding Message Queue", 5);

    // show head row
    out.w("<tr>");
    out.th("Name");
    out.th("Added");
    out.th("Send Attempts");
    out.th("Phone Numbers");
    out.th("Message");
    out.w("</tr>");

    // show entries in table
    BSmsElement[] elements = (BSmsElement[])getChildren(BSmsElement.class);
    for (int i=0; i<elements.length; i++) {
      out.w("<tr>");
      out.td(elements[i].getName());
      out.td(elements[i].getAdded());
      out.td(new Integer(elements[i].getSendAttempts()));
      BSmsMessage msg = elements[i].getMessage();
      out.td(msg.getPhoneNumbers());
      out.td(msg.getMessage());
      out.w("</tr>");
    }

    // finish
    out.endTable();
    super.spy(out);
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final BIcon icon = BIcon.make("module://sms/res/smsService.png");
  private static Type[] serviceTypes = { BSmsService.TYPE };
  private Clock.Ticket resetTicket = null;
  private Clock.Ticket processQueueTicket = null;
  private Clock.Ticket readMessagesTicket = null;

}
