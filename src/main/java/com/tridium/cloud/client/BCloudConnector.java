package com.tridium.cloud.client;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentList;
import javax.baja.alarm.AlarmSupport;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmSourceInfo;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.alarm.BSourceState;
import javax.baja.license.Feature;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.spy.SpyWriter;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.BIRestrictedComponent;
import javax.baja.util.ExecutorUtil;
import javax.baja.util.Lexicon;

@NiagaraType
/*
 The implementation used to connect to the cloud.
 */
@NiagaraProperty(
  name = "connectorImpl",
  type = "cloudConnector:ConnectorImpl",
  defaultValue = "new BNullConnectorImpl()"
)
/*
 The connection ID.
*/
@NiagaraProperty(
  name = "id",
  type = "baja:String",
  defaultValue = "BString.DEFAULT",
  flags = 65
)
/*
 Current state of the connection to the cloud.
 */
@NiagaraProperty(
  name = "connectionState",
  type = "cloudConnector:ConnectionState",
  defaultValue = "BConnectionState.disconnected",
  flags = 3
)
@NiagaraProperty(
  name = "connectRetryInterval",
  type = "baja:RelTime",
  defaultValue = "BRelTime.makeSeconds(20)"
)
/*
 Alarm source info.
 */
@NiagaraProperty(
  name = "alarmSourceInfo",
  type = "alarm:AlarmSourceInfo",
  defaultValue = "initAlarmSourceInfo()"
)
@NiagaraProperty(
  name = "lastOkTime",
  type = "baja:AbsTime",
  defaultValue = "BAbsTime.DEFAULT",
  flags = 65601
)
@NiagaraProperty(
  name = "lastFailTime",
  type = "baja:AbsTime",
  defaultValue = "BAbsTime.DEFAULT",
  flags = 65
)
@NiagaraProperty(
  name = "lastFailCause",
  type = "baja:String",
  defaultValue = "BString.DEFAULT",
  flags = 65,
  facets = {
    @Facet(name = "BFacets.FIELD_WIDTH", value = "BInteger.make(60)"),
    @Facet(name = "BFacets.MULTI_LINE", value = "BBoolean.TRUE")
  }
)


/**
 * Action: reconnect
 */
@NiagaraAction(
  name = "reconnect"
)

/**
 * Action: ack alarm.
 */
@NiagaraAction(
  name = "ackAlarm",
  flags = 5,
  parameterType = "alarm:AlarmRecord",
  defaultValue = "new BAlarmRecord()",
  returnType = "baja:Boolean"
)
public final class BCloudConnector
extends BAbstractService
implements BICloudConnector, BIAlarmSource, BIRestrictedComponent
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////
  
  public static final Property connectorImpl = newProperty(0, new BNullConnectorImpl(), null);
  
  /**
   * Get the {@code connectorImpl} property.
   * The implementation used to connect to the cloud.
   * @see com.tridium.cloud.client.BCloudConnector#connectorImpl
   */
  public BConnectorImpl getConnectorImpl() {
    return (BConnectorImpl) get(connectorImpl);
  }
  
  /**
   * Set the {@code connectorImpl} property.
   * The implementation used to connect to the cloud.
   * @see com.tridium.cloud.client.BCloudConnector#connectorImpl
   */
  public void setConnectorImpl(BConnectorImpl v) { set(connectorImpl, v, null); }

  //////////////////////////////////////////////////////////////////
  // Property "id"
  //////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code id} property.
   *
   * @see #getId
   * @see #setId
   */
  public static final Property id = newProperty(65, BString.DEFAULT, null);

  /**
   * Get the {@code id} property.
   *
   * @see #id
   */
  public String getId() { return getString(id); }

  /**
   * Set the {@code id} property.
   *
   * @see #id
   */
  @SuppressWarnings("UnusedDeclaration")
  public void setId(String v) { setString(id, v, null); }  
  public static final Property connectionState = newProperty(3, BConnectionState.disconnected, null);

  //////////////////////////////////////////////////////////////////
  // Property "connectionState"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Get the {@code connectionState} property.
   * Current state of the connection to the cloud.
   * @see #connectionState
   */
  public BConnectionState getConnectionState() { return (BConnectionState) get(connectionState); }

  /**
   * Set the {@code connectionState} property.
   * Current state of the connection to the cloud.
   * @see #connectionState
   */
  @SuppressWarnings("UnusedDeclaration")
  public void setConnectionState(BConnectionState v) { set(connectionState, v, null); }

  public static final Property connectRetryInterval = newProperty(0, BRelTime.makeSeconds(20), null);
  
  //////////////////////////////////////////////////////////////////
  // Property "connectRetryInterval"
  //////////////////////////////////////////////////////////////////

  /**
   * Get the {@code connectRetryInterval} property.
   * 
   * @see com.tridium.cloud.client.BCloudConnector#connectRetryInterval
   */
  public BRelTime getConnectRetryInterval() { return (BRelTime) get(connectRetryInterval); }

  /**
   * Set the {@code connectRetryInterval} property.
   * 
   * @see com.tridium.cloud.client.BCloudConnector#connectRetryInterval
   */
  public void setConnectRetryInterval(BRelTime v) { set(connectRetryInterval, v, null); }   
  public static final Property alarmSourceInfo = newProperty(0, initAlarmSourceInfo(), null);
  
  //////////////////////////////////////////////////////////////////
  // Property "alarmSourceInfo"
  //////////////////////////////////////////////////////////////////

  /**
   * Get the {@code alarmSourceInfo} property.
   * Alarm source info.
   * @see com.tridium.cloud.client.BCloudConnector#alarmSourceInfo
   */
  public BAlarmSourceInfo getAlarmSourceInfo() { return (BAlarmSourceInfo) get(alarmSourceInfo); }

  /**
   * Set the {@code alarmSourceInfo} property.
   * Alarm source info.
   * @see com.tridium.cloud.client.BCloudConnector#alarmSourceInfo
   */
  public void setAlarmSourceInfo(BAlarmSourceInfo v) { set(alarmSourceInfo, v, null); }
  public static final Property lastOkTime =
      newProperty(65601, BAbsTime.DEFAULT, null);
  
  //////////////////////////////////////////////////////////////////
  // Property "lastOkTime"
  //////////////////////////////////////////////////////////////////

  /**
   * Get the {@code lastOkTime} property.
   * 
   * @see com.tridium.cloud.client.BCloudConnector#lastOkTime
   */
  public BAbsTime getLastOkTime() { return (BAbsTime) get(lastOkTime); }

  /**
   * Set the {@code lastOkTime} property.
   * 
   * @see com.tridium.cloud.client.BCloudConnector#lastOkTime
   */
  @SuppressWarnings("UnusedDeclaration")
  public void setLastOkTime(BAbsTime v) { set(lastOkTime, v, null); }   
  public static final Property lastFailTime = newProperty(65, BAbsTime.DEFAULT, null);
  
  //////////////////////////////////////////////////////////////////
  // Property "lastFailTime"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Get the {@code lastFailTime} property.
   * 
   * @see com.tridium.cloud.client.BCloudConnector#lastFailTime
   */
  public BAbsTime getLastFailTime() { return (BAbsTime) get(lastFailTime); }

  /**
   * Set the {@code lastFailTime} property.
   * 
   * @see com.tridium.cloud.client.BCloudConnector#lastFailTime
   */
  @SuppressWarnings("UnusedDeclaration")
  public void setLastFailTime(BAbsTime v) { set(lastFailTime, v, null); }
  public static final Property lastFailCause =
      newProperty(65, BString.DEFAULT,
                  BFacets.make(BFacets.make("fieldWidth", BInteger.make(60)),
                               BFacets.make("multiLine", BBoolean.TRUE)));
  
  //////////////////////////////////////////////////////////////////
  // Property "lastFailCause"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Get the {@code lastFailCause} property.
   * 
   * @see com.tridium.cloud.client.BCloudConnector#lastFailCause
   */
  public String getLastFailCause() { return getString(lastFailCause); }

  /**
   * Set the {@code lastFailCause} property.
   * 
   * @see com.tridium.cloud.client.BCloudConnector#lastFailCause
   */
  public void setLastFailCause(String v) { setString(lastFailCause, v, null); }   

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////
  
  public static final Action reconnect = newAction(0, null);
  
  /**
   * Reconnect to Cloud.
   */
  public void reconnect() { invoke(reconnect, null, null); }
  
  public static final Action ackAlarm = newAction(5, new BAlarmRecord(), null);
  
  /**
   * Ack an alarm.
   * @see com.tridium.cloud.client.BCloudConnector#ackAlarm
   */
  public BBoolean ackAlarm(BAlarmRecord parameter) { return (BBoolean) invoke(ackAlarm, parameter, null); }

  /**
   * Type
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCloudConnector.class);

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////
  
  private static BAlarmSourceInfo initAlarmSourceInfo()
  {
    BAlarmSourceInfo info = new BAlarmSourceInfo();
    info.setToOffnormalText(BFormat.make("%lexicon(cloudConnector:connectFail)%"));
    info.setToNormalText(BFormat.make("%lexicon(cloudConnector:connectSuccess)%"));
    return info;
  }

  @Override
  public void serviceStarted()
    throws Exception
  {
    if (log.isLoggable(Level.FINE)) log.fine(String.format("System property niagara.cloud.useLocalHost = %s; useLocalHost = %s",Boolean.getBoolean("niagara.cloud.useLocalHost"),useLocalHost));
    alarmSupport = new AlarmSupport(this, getAlarmSourceInfo());
    // A single background thread runs every connect attempt and every scheduled retry, so they
    // always happen one after another.
    executor = ExecutorUtil.newSingleThreadBackgroundScheduledExecutor("cloudConnector.connector", 2L, TimeUnit.MINUTES);
    // Only the first implementation seen is kept, so a later restart still compares against the
    // one that was present at the first start.
    if (originalConnectorImpl == null) originalConnectorImpl = getConnectorImpl();
  }

  @Override
  public void descendantsStarted()
    throws Exception
  {
    try
    {
      // Initial connection attempt happens here
      reconnectAsync();
    }
    catch (Exception e)
    {
      // Fails the startup future so that waiters are released with the error instead of blocking
      // forever.
      whenStarted.completeExceptionally(e);
      throw e;
    }
  }

  @Override
  public boolean completesStarted()
  {
    // Tells the framework that startup finishes only when whenStarted completes, which happens
    // after the first connect attempt.
    return true;
  }

  @Override
  public CompletableFuture<Void> whenServiceStarted()
  {
    return whenStarted;
  }

  @Override
  public void serviceStopped()
    throws Exception
  {
    disconnect();

    // A retry that is already scheduled must be cancelled before the executor shuts down;
    // otherwise it could run against a stopped service.
    synchronized (connectRetryMonitor)
    {
      if (connectRetryFuture != null)
      {
        connectRetryFuture.cancel(true);
      }
    }

    // Orderly shutdown lets a task that is already running finish; canConnect() then returns
    // false, which stops it from scheduling further retries.
    executor.shutdown();
    stopping();
  }

  @Override
  public Type[] getServiceTypes()
  {
    return new Type[] { TYPE };
  }
  
  @Override
  public BIcon getIcon()
  {
    return icon;
  }

////////////////////////////////////////////////////////////////
// Runtime Operations
////////////////////////////////////////////////////////////////

  @Override
  public void changed(Property property, Context context)
  {
    if (!isRunning()) return;
    // The executor null check covers changes that arrive before serviceStarted() has run.
    if (property.equals(enabled) && executor != null) reconnectAsync();
    // A new implementation brings its own licence feature, checked as the start checks the first.
    if (property.equals(connectorImpl) && getLicenseFeature() != null)
      try { getLicenseFeature().check(); } catch (Exception e) { configFatal("unlicensed: " + e.getMessage()); }
  }
  
  /**
   * Cloud Connector agents.
   */
  public AgentList getAgents(Context cx)
  {
    return getConnectorImpl().filterCloudConnectorAgents(super.getAgents(cx), cx);
  }

  /**
   * Reconnect to Cloud and wait for the outcome.
   *
   * @return true if the connector is connected afterwards
   */
  @NiagaraRpc(permissions = "W", transports = @Transport(type = TransportType.box))
  public boolean reconnect(Context cx)
    throws Throwable
  {
    try
    {
      // Blocks the caller until the queued attempt has finished, then unwraps the
      // ExecutionException so the caller sees the original exception from reconnectSync.
      return reconnectAsync().get().isConnected();
    }
    catch (ExecutionException e) { throw e.getCause(); }
  }

  /**
   * Reconnect asynchronously.
   */
  public Future<BConnectionState> reconnectAsync()
  {
    // All connect and disconnect work runs on the single-thread executor, so attempts never
    // overlap. This throws if called before serviceStarted() has created the executor.
    return executor.submit(this::reconnectSync);
  }
  
  /**
   * Reconnect synchronously.
   */
  private BConnectionState reconnectSync()
  {
    // Always tears down any current session and notifies every connect callback of a disconnect
    // first, so each attempt starts from the disconnected state even if connect() below throws
    // before changing it.
    disconnect();
    
    if (canConnect())
    {
      setConnectionState(BConnectionState.pendingConnect);
      
      try
      {
        getConnectorImpl().connect();
      }
      catch (Exception error)
      {
        final String message = MessageFormat.format(lex.getText("connectFail.cannotConnect"),
                                                    error.getMessage());
        log.log(Level.WARNING, message);
        
        connectFail(message);

        log.fine(() -> String.format("BCloudConnector reconnectSync exception:%s; connectRetryFuture:%s; isConnected? %s",error,connectRetryFuture,isConnected()));
        // The retry future is read and replaced only while holding connectRetryMonitor, so this
        // path, disconnect() and serviceStopped() never race on which retry is pending.
        synchronized (connectRetryMonitor)
        {
          if (connectRetryFuture != null)
          {
            connectRetryFuture.cancel(false);
          }

          // canConnect() is rechecked here because the service may have been disabled, faulted or
          // stopped while connect() was running; a shut-down executor must not be given a new
          // task.
          if (canConnect())
          {
            // Reschedules this same method after connectRetryInterval, so with the default of 20
            // seconds a failing connection is retried every 20 seconds until connect() succeeds or
            // canConnect() turns false.
            connectRetryFuture = executor.schedule(this::reconnectSync, getConnectRetryInterval().getMillis(), TimeUnit.MILLISECONDS);
          }
        }
      }
    }
    else
    {
      pingFail(lex.getText("cannotConnect"));
    }

    // Completes the startup future after the first attempt whatever its outcome, so
    // whenServiceStarted() callers are never left waiting on a cloud that cannot be reached.
    if (!whenStarted.isDone())
    {
      whenStarted.complete(null);
    }
    return getConnectionState();
  }
  
  /**
   * Handler for the reconnect action; reconnects asynchronously.
   */
  public void doReconnect()
  {
    reconnectAsync();
  }
  
  /**
   * Disconnect, and reset the connection objects.
   */
  private void disconnect()
  {
    try
    {
      if (isConnected())
      {
        getConnectorImpl().disconnect();
      }
      connectCallbacks.forEach(ConnectCallback::onDisconnect);
    }
    catch (Exception e)
    {
      log.log(Level.SEVERE, Objects.toString(e.getMessage(), "Failed to disconnect"));
    }
    finally
    {
      synchronized (connectRetryMonitor)
      {
        // Cancels any pending retry, whatever the state; the state is reset
        // to disconnected just below.
        if (connectRetryFuture != null)
        {
          connectRetryFuture.cancel(false);
        }
      }

      setConnectionState(BConnectionState.disconnected);
    }
  }

  private void stopping()
  {
    connectCallbacks.forEach(ConnectCallback::onStopped);
  }

  private boolean canConnect()
  {
    // Every condition must hold: a live executor, the service enabled, no fatal fault, and an
    // implementation that reports it is ready.
    return executor != null && !executor.isShutdown() &&
           getEnabled() && !isFatalFault() && getConnectorImpl().canConnect();
  }

  /**
   * Called by implementations when the connection is opened.
   */
  public void connectOk()
  {
    setConnectionState(BConnectionState.connected);
    
    // Use the time truncated to the minute, unless that would not be later than lastFailTime;
    // then keep the exact time so the two stay distinguishable.
    long now = System.currentTimeMillis();
    // Truncates to the start of the minute, so 12:34:56.789 becomes 12:34:00.000.
    long now_trunc = now - (now % 60000L);
    // Falls back to the exact time when the truncated value would not be later than lastFailTime,
    // so the OK and fail timestamps keep their true order.
    BAbsTime t = BAbsTime.make(now_trunc > getLastFailTime().getMillis() ? now_trunc : now);

    setLastOkTime(t);

    configOk();
    
    connectCallbacks.forEach(ConnectCallback::onConnect);
    log.fine(() -> "Connection ok");

    pingOk();
  }

  /**
   * Called by implementations when fatal errors occur in opening the connection.
   */
  public void connectFail(Throwable cause)
  {
    // The message is taken from the throwable. Passing a null cause throws a NullPointerException.
    doConnectFail(cause.getMessage());
    if (log.isLoggable(Level.FINE)) log.log(Level.FINE, "Connection fail", cause);
  }
  
  /**
   * Called by implementations when fatal errors occurred in opening the connection.
   */
  public void connectFail(String cause)
  {
    doConnectFail(cause);
    if (log.isLoggable(Level.FINE)) log.fine("Connection fail: " + cause);
  }

  private void doConnectFail(String cause)
  {
    setConnectionState(BConnectionState.disconnected);
    connectCallbacks.forEach(ConnectCallback::onDisconnect);
    
    // A null message, for example from an exception with no message, is recorded as "Unknown".
    cause = Objects.toString(cause, "Unknown");
    long now = System.currentTimeMillis();
    long now_trunc = now - (now % 60000L);
    // Mirrors connectOk: keeps the exact time when truncating would not put lastFailTime after
    // lastOkTime.
    BAbsTime absTime = BAbsTime.make(now_trunc > getLastOkTime().getMillis() ? now_trunc : now);
    setLastFailTime(absTime);
    setLastFailCause(cause);
    
    pingFail(cause);
  }
  
////////////////////////////////////////////////////////////////
//       Alarming
////////////////////////////////////////////////////////////////
  private volatile boolean inAlarm;
  private volatile int alarmBits;

  /**
   * Update the status bits of this component.
   * Also create alarms as necessary
   */
  public void updateStatus()
  {
    super.updateStatus();
    
    if (alarmSupport == null) return;
    
    BStatus status = getStatus();
    
    // Raises the alarm only on the change into fault and clears it only on the change out of
    // fault, so a status that stays the same never raises a duplicate alarm.
    if (!inAlarm && status.isFault())
    {
      inAlarm = true;
      // alarm status bit, plus the unacked-alarm bit (0x80) when an ack is required
      alarmBits = 8;
      
      // 0x80 marks an alarm that has not yet been acknowledged; it is set only when the source
      // state requires an ack.
      if (alarmSupport.isAckRequired(BSourceState.fault)) alarmBits |= 0x80;

      try
      {
        alarmSupport.newFaultAlarm(BFacets.DEFAULT);
      }
      catch (Exception e)
      {
        log.log(Level.SEVERE, "Unable to create fault alarm", e);
      }
    }
    else if (inAlarm && !status.isFault())
    {
      inAlarm = false;
      alarmBits = 0;

      // A return to normal can also need its own acknowledgement.
      if (alarmSupport.isAckRequired(BSourceState.normal)) alarmBits |= 0x80;

      try
      {
        alarmSupport.toNormal((Context)null);
      }
      catch (Exception e)
      {
        log.log(Level.SEVERE, "Unable to create normal alarm", e);
      }
    }
  
    // The alarm bits are ORed in on every update so they survive the base class recomputing the
    // status.
    setStatus(BStatus.make(status.getBits() | alarmBits));
  }
  
 
  @Override
  public void ping()
    throws Exception
  {
    getConnectorImpl().ping();
  }
  
  @Override
  public void pingOk()
  {
    // establish the connected state before notifying the callbacks
    if (!isConnected())
    {
      // connectOk() itself calls pingOk(), which re-enters this method after the state is
      // connected, so the branch runs only once per connection.
      connectOk();
    }
    connectCallbacks.forEach(ConnectCallback::pingOk);
  }
  
  @Override
  public void pingFail(String cause)
  {
    log.finest(() -> String.format("BCloudConnector.pingFail(%s), notifying connectCallbacks",cause));
    // The callback list is copy-on-write, so callbacks may add or remove themselves during this
    // loop without a ConcurrentModificationException.
    for (ConnectCallback connectCallback : connectCallbacks)
    {
      connectCallback.pingFail(cause);
    }
  }
  
  /**
   * Ack the alarm.
   */
  public BBoolean doAckAlarm(BAlarmRecord record)
  {
    // Returns false without acting when the service is not running or has not yet started.
    if (!isRunning() || alarmSupport == null) return BBoolean.FALSE;

    BBoolean res = BBoolean.FALSE;
    try
    {
      res = BBoolean.make(alarmSupport.ackAlarm(record));
      if (res.getBoolean())
      {
        // Clears the unacked bit both in the cached bits and in the current status, so the next
        // updateStatus() call does not restore it.
        alarmBits &= ~0x80;
        
        setStatus(BStatus.make(getStatus(), 0x80, false));
      }
    }
    catch (Exception exception)
    {
      log.log(Level.WARNING, String.format("Could not ack the alarm: %s",exception), log.isLoggable(Level.FINE) ? exception : null);
    }

    
    return res;
  }
  
  public Feature getLicenseFeature()
  {
    return getConnectorImpl().getLicenseFeature();
  }
  
////////////////////////////////////////////////////////////////////
// API
////////////////////////////////////////////////////////////////////
  
  /**
   * Asynchronously send a message
   * @param payload the message content
   * @param props the application properties.
   * @return Future (String message future id)
   */
  public CompletableFuture<String> sendMessage(byte[] payload, Map<String, String> props)
  {
    CompletableFuture<String> completableFuture = new CompletableFuture<>();
    
    // When disconnected, the message is never passed to the implementation; the returned future
    // fails immediately with an IOException.
    if (!isConnected())
    {
      completableFuture.completeExceptionally(new IOException("Cloud connector not connected!"));
    }
    else
    {
      getConnectorImpl().sendMessage(payload, props, completableFuture);
    }
    
    return completableFuture;
  }
  
  /**
   * Asynchronously send a message
   * @param payload the message content
   * @param props the application properties.
   * @return Future (String message future id)
   */
  public CompletableFuture<String> sendMessage(String payload, Map<String, String> props)
  {
    try
    {
      // UTF-8 support is required on every JVM, so this catch cannot be reached in practice.
      return sendMessage(payload.getBytes("UTF-8"), props);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Add message callback
   */
  public void addMessageCallback(MessageCallback callback)
  {
    getConnectorImpl().addMessageCallback(callback);
  }
  
  /**
   * Remove message callback
   */
  public void removeMessageCallback(MessageCallback callback)
  {
    getConnectorImpl().removeMessageCallback(callback);
  }
  
  /**
   * @return Set of MessageCallback's
   */
  public Set<MessageCallback> getMessageCallbacks()
  {
    return getConnectorImpl().getMessageCallbacks();
  }
  
  /**
   * Add a callback for connection events (connect, disconnect, ping, stop).
   */
  public void addConnectCallback(ConnectCallback callback)
  {
    connectCallbacks.add(callback);
  }
  
  public void removeConnectCallback(ConnectCallback callback)
  {
    connectCallbacks.remove(callback);
  }

  public ScheduledExecutorService getExecutor()
  {
    return executor;
  }
  
  public boolean isConnected()
  {
    return getConnectionState().isConnected();
  }

  public boolean isDisconnected()
  {
    return getConnectionState().isDisconnected();
  }
  
  public boolean isConnectionPending()
  {
    return getConnectionState().isConnectionPending();
  }
  
  boolean isOriginalConnectorImpl(BConnectorImpl impl)
  {
    // Throws if called before serviceStarted() has recorded the first implementation. The
    // comparison is by identity, not equality.
    Objects.requireNonNull(originalConnectorImpl);
    Objects.requireNonNull(impl);
    return originalConnectorImpl == impl;
  }

  public final void checkParentForRestrictedComponent(BComponent parent, Context cx)
  {
    BIRestrictedComponent.checkParentIsServiceContainer(parent, this);
    BIRestrictedComponent.checkContextForSuperUser(this, cx);
  }
  
////////////////////////////////////////////////////////////////
// Spy
////////////////////////////////////////////////////////////////

  @Override
  public void spy(SpyWriter out)
    throws Exception
  {
    super.spy(out);
    out.startProps();
    out.trTitle("BICloudConnector",2);
    out.prop("useLocalHost", useLocalHost);
    out.prop("connectRetryFuture", connectRetryFuture);
    out.prop("executor", executor);
    out.prop("fatalFault", isFatalFault());
    out.endProps();
  }
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  /**
   * Value of the system property niagara.cloud.useLocalHost.
   */
  private static final boolean useLocalHost = Boolean.getBoolean("niagara.cloud.useLocalHost");
  
  private BConnectorImpl originalConnectorImpl;

  private final Object connectRetryMonitor = new Object();
  // Guarded by connectRetryMonitor.
  private ScheduledFuture<?> connectRetryFuture;
  private ScheduledExecutorService executor;
  private AlarmSupport alarmSupport;
  private static final Lexicon lex = Lexicon.make(BCloudConnector.class);
  private static final Logger log =  Logger.getLogger("cloud.connector");

  private static final BIcon icon = BIcon.std("cloud.png");

  private final CompletableFuture<Void> whenStarted = new CompletableFuture<>();

  // Copy-on-write lets callbacks be added or removed from any thread while notifications loop over
  // a snapshot of the list.
  private final List<ConnectCallback> connectCallbacks = new CopyOnWriteArrayList<>();
}
