package com.tridium.nc.point;

import com.tridium.json.JSONArray;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.BNiagaraCloudNetwork;
import com.tridium.nc.CloudMessageCallback;
import com.tridium.nc.CloudUtilities;
import com.tridium.nc.cmds.BCloudWriteInfo;
import com.tridium.nc.devices.CloudDecodeMsg;
import com.tridium.nc.devices.CloudEncodeMsg;
import com.tridium.nc.devices.CloudMessage;
import com.tridium.nc.devices.CloudPointData;
import com.tridium.nc.devices.CloudReadHandler;
import com.tridium.nc.devices.CloudWriteHandler;
import com.tridium.nc.devices.sentience.SentienceRegisterCmdRequestV1;
import com.tridium.nc.devices.sentience.points.CloudMultiPointData;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.point.BNPointDeviceExt;
import com.tridium.nre.util.NamedThreadFactory;
import com.tridium.util.CompUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentList;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.Registry;
import javax.baja.registry.TypeInfo;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BConversionLink;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.InvalidEnumException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;
import javax.baja.util.Lexicon;

/**
 * BCloudPointDeviceExt represents the network for all cloud points in a device.
 *
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "discoveryPreferences",
    type = "BCloudPointDiscoveryPreferences",
    defaultValue = "new BCloudPointDiscoveryPreferences()",
    flags = Flags.HIDDEN,
    override = true
  ),
  @NiagaraProperty(
    name = "batchUpdateEnabled",
    type = "boolean", defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "batchSize",
    type = "int", defaultValue = "500",
    facets = {
      @Facet(name = "BFacets.MIN", value = "BInteger.make(100)"),
      @Facet(name = "BFacets.MAX", value = "BInteger.make(10000)")
    }
  ),
  @NiagaraProperty(
    name = "priorityUpdateInterval",
    type = "baja:RelTime", defaultValue = "BRelTime.makeSeconds(30)",
    facets = @Facet(name = "BFacets.MIN", value = "BRelTime.makeSeconds(5)")
  ),
  @NiagaraProperty(
    name = "standardUpdateInterval",
    type = "baja:RelTime", defaultValue = "BRelTime.makeMinutes(5)",
    facets = @Facet(name = "BFacets.MIN", value = "BRelTime.makeSeconds(60)")
  ),
  @NiagaraProperty(
    name = "backgroundUpdateInterval",
    type = "baja:RelTime", defaultValue = "BRelTime.makeMinutes(15)",
    facets = @Facet(name = "BFacets.MIN", value = "BRelTime.makeMinutes(5)")
  ),
  @NiagaraProperty(
    name = "maxCovPoints",
    type = "int",
    defaultValue = "MAX_COV_POINTS"
  ),
  /**
   * The useHandleForPointId is used to determine if the handleOrd or the point display name shall be
   * used to identify a point on the cloud by configuration.
   */
  @NiagaraProperty(
    name = "useHandleForPointId",
    type = "boolean", defaultValue = "true"
  )
})
@NiagaraActions({
  @NiagaraAction(
    name = "learnPoints",
    flags = Flags.HIDDEN,
    parameterType = "BCloudLearnConfig",
    defaultValue = "new BCloudLearnConfig()",
    returnType = "BOrd"
  ),
  @NiagaraAction(
    name = "setCovActive",
    flags = Flags.HIDDEN,
    parameterType = "BSetCovParameter",
    defaultValue = "BSetCovParameter.make(\"\")",
    returnType = "BBoolean"
  ),
  @NiagaraAction(
    name = "setCovInactive",
    flags = Flags.HIDDEN,
    parameterType = "BSetCovParameter",
    defaultValue = "BSetCovParameter.make(\"\")",
    returnType = "BBoolean"
  ),
  @NiagaraAction(
    name = "subscribePoint",
    flags = Flags.HIDDEN,
    parameterType = "BSubscribePointParameter",
    defaultValue = "BSubscribePointParameter.make(\"\")",
    returnType = "BBoolean"
  ),
  @NiagaraAction(
    name = "unsubscribePoint",
    flags = Flags.HIDDEN,
    parameterType = "BSubscribePointParameter",
    defaultValue = "BSubscribePointParameter.make(\"\")",
    returnType = "BBoolean"
  )
})
public class BCloudPointDeviceExt
  extends BNPointDeviceExt
{
  private static final int MAX_COV_POINTS = 20;
  private static final Lexicon LEX = Lexicon.make("nCloudDriver");

  ////////////////////////////////////////////////////////////////
  // Property and Action overrides
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>discoveryPreferences</code> property.
   * @see #getDiscoveryPreferences
   * @see #setDiscoveryPreferences
   */
  public static final Property discoveryPreferences = newProperty(Flags.HIDDEN, new BCloudPointDiscoveryPreferences(), null);

  /**
   * Slot for the <code>batchUpdateEnabled</code> property
   * @see #getBatchUpdateEnabled()
   * @see #setBatchUpdateEnabled(boolean v)
   */
  public static final Property batchUpdateEnabled = newProperty(0, true, null);

  /**
   * Gets the batch update enabled property.
   * @see #batchUpdateEnabled
   */
  public boolean getBatchUpdateEnabled() { return getBoolean(batchUpdateEnabled); }

  /**
   * Sets the batch update enabled property.
   * @see #batchUpdateEnabled
   */
  public void setBatchUpdateEnabled(boolean v) { setBoolean(batchUpdateEnabled, v, null); }

  /**
   * Slot for the <code>batchSize</code> property
   * @see #getBatchSize()
   * @see #setBatchSize(int v)
   */
  public static final Property batchSize = newProperty(0, 500, BFacets.make(BFacets.make("min", BInteger.make(100)), BFacets.make("max", BInteger.make(10000))));

  /**
   * Gets the batch size property.
   * @see #batchSize
   */
  public int getBatchSize() { return getInt(batchSize); }

  /**
   * Sets the batch size property.
   * @see #batchSize
   */
  public void setBatchSize(int v) { setInt(batchSize, v, null); }

  /**
   * Slot for the <code>priorityUpdateInterval</code> property
   * @see #getPriorityUpdateInterval()
   * @see #setPriorityUpdateInterval(BRelTime v)
   */
  public static final Property priorityUpdateInterval = newProperty(0, BRelTime.makeSeconds(30), BFacets.make("min", BRelTime.makeSeconds(5)));

  /**
   * Gets the priority update interval property.
   * @see #priorityUpdateInterval
   */
  public BRelTime getPriorityUpdateInterval() { return (BRelTime)get(priorityUpdateInterval); }

  /**
   * Sets the priority update interval property.
   * @see #priorityUpdateInterval
   */
  public void setPriorityUpdateInterval(BRelTime v) { set(priorityUpdateInterval, v, null); }

  /**
   * Slot for the <code>standardUpdateInterval</code> property
   * @see #getStandardUpdateInterval()
   * @see #setStandardUpdateInterval(BRelTime v)
   */
  public static final Property standardUpdateInterval = newProperty(0, BRelTime.makeMinutes(5), BFacets.make("min", BRelTime.makeSeconds(60)));

  /**
   * Gets the standard update interval property.
   * @see #standardUpdateInterval
   */
  public BRelTime getStandardUpdateInterval() { return (BRelTime)get(standardUpdateInterval); }

  /**
   * Sets the standard update interval property.
   * @see #standardUpdateInterval
   */
  public void setStandardUpdateInterval(BRelTime v) { set(standardUpdateInterval, v, null); }

  /**
   * Slot for the <code>backgroundUpdateInterval</code> property
   * @see #getBackgroundUpdateInterval()
   * @see #setBackgroundUpdateInterval(BRelTime v)
   */
  public static final Property backgroundUpdateInterval = newProperty(0, BRelTime.makeMinutes(15), BFacets.make("min", BRelTime.makeMinutes(5)));

  /**
   * Gets the background update interval property.
   * @see #backgroundUpdateInterval
   */
  public BRelTime getBackgroundUpdateInterval() { return (BRelTime)get(backgroundUpdateInterval); }

  /**
   * Sets the background update interval property.
   * @see #backgroundUpdateInterval
   */
  public void setBackgroundUpdateInterval(BRelTime v) { set(backgroundUpdateInterval, v, null); }

  /**
   * Slot for the <code>maxCovPoints</code> property
   * @see #getMaxCovPoints()
   * @see #setMaxCovPoints(int v)
   */
  public static final Property maxCovPoints = newProperty(0, MAX_COV_POINTS, null);

  /**
   * Gets the maximum number of points allowed for COV to be active.
   * @see #maxCovPoints
   */
  public int getMaxCovPoints() { return getInt(maxCovPoints); }

  /**
   * Sets the maximum number of points allowed for COV to be active.
   * @see #maxCovPoints
   */
  public void setMaxCovPoints(int v) { setInt(maxCovPoints, v, null); }

  /**
   * Slot for the <code>useHandleForPointId</code> property
   * @see #getUseHandleForPointId()
   * @see #setUseHandleForPointId(boolean v)
   */
  public static final Property useHandleForPointId = newProperty(0, true, null);

  /**
   * Gets the useHandleForPointId property.
   * @see #useHandleForPointId
   */
  public boolean getUseHandleForPointId() { return getBoolean(useHandleForPointId); }

  /**
   * Sets the useHandleForPointId property.
   * @see #useHandleForPointId
   */
  public void setUseHandleForPointId(boolean v) { setBoolean(useHandleForPointId, v, null); }

  /**
   * Slot for the <code>learnPoints</code> action.
   * @see #learnPoints(BCloudLearnConfig parameter)
   */
  public static final Action learnPoints = newAction(Flags.HIDDEN, new BCloudLearnConfig(), null);

  /**
   * Invoke the <code>learnPoints</code> action.  Return type is <code>BOrd</code>.
   *
   * @see #learnPoints
   */
  public BOrd learnPoints(BCloudLearnConfig parameter) { return (BOrd)invoke(learnPoints, parameter, null); }

  /**
   * Slot for the <code>setCovActive</code> action.
   * @see #setCovActive(BSetCovParameter parameter)
   */
  public static final Action setCovActive = newAction(Flags.HIDDEN, BSetCovParameter.make(""), null);

  /**
   * Invoke the <code>setCovActive</code> action.  Return type is <code>BBoolean</code>.
   *
   * @see #setCovActive
   */
  public BBoolean setCovActive(BSetCovParameter parameter) { return (BBoolean)invoke(setCovActive, parameter, null); }

  /**
   * Slot for the <code>setCovInactive</code> action.
   * @see #setCovInactive(BSetCovParameter parameter)
   */
  public static final Action setCovInactive = newAction(Flags.HIDDEN, BSetCovParameter.make(""), null);

  /**
   * Invoke the <code>setCovInactive</code> action.  Return type is <code>BBoolean</code>.
   *
   * @see #setCovInactive
   */
  public BBoolean setCovInactive(BSetCovParameter parameter) { return (BBoolean)invoke(setCovInactive, parameter, null); }

  /**
   * Slot for the <code>subscribePoint</code> action.
   * @see #subscribePoint(BSubscribePointParameter parameter)
   */
  public static final Action subscribePoint = newAction(Flags.HIDDEN, BSubscribePointParameter.make(""), null);

  /**
   * Invoke the <code>subscribePoint</code> action.  Return type is <code>BBoolean</code>.
   *
   * @see #subscribePoint
   */
  public BBoolean subscribePoint(BSubscribePointParameter parameter) { return (BBoolean)invoke(subscribePoint, parameter, null); }

  /**
   * Slot for the <code>unsubscribePoint</code> action.
   * @see #unsubscribePoint(BSubscribePointParameter parameter)
   */
  public static final Action unsubscribePoint = newAction(Flags.HIDDEN, BSubscribePointParameter.make(""), null);

  /**
   * Invoke the <code>unsubscribePoint</code> action.  Return type is <code>BBoolean</code>.
   *
   * @see #unsubscribePoint
   */
  public BBoolean unsubscribePoint(BSubscribePointParameter parameter) { return (BBoolean)invoke(unsubscribePoint, parameter, null); }

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCloudPointDeviceExt.class);
  //endregion Type

  /////////////////////////////////////////////////////////////////
  // Constructors
  /////////////////////////////////////////////////////////////////

  public BCloudPointDeviceExt()
  {
  }


  /////////////////////////////////////////////////////////////////
  // BINetworkExt
  /////////////////////////////////////////////////////////////////

  /**
   * Create the COV point set and the batch update executor, and start the
   * update tasks if the station is already at steady state.
   *
   * @throws Exception If there is any error while starting.
   */
  @Override
  public void started() throws Exception
  {
    super.started();

    // initialize the executor engine for this point network.
    covPoints = new HashSet<>(getMaxCovPoints());
    // The updater is created here, before any scheduling in startUpdateThreads. An idle thread is
    // kept for 2 minutes.
    updater = new PointExecutor("nCD[" + getDevice().getName() + "].batchPtUpdate", 2, TimeUnit.MINUTES);
    // Before steady state the tasks are not started here; atSteadyState starts them later.
    if (Sys.atSteadyState())
    {
      startUpdateThreads();
    }
  }

  /**
   * Cancel the batch update tasks and shut down the update executor.
   */
  @Override
  public void stopped() throws Exception
  {
    super.stopped();

    // Stopping uses cancel(true), which may interrupt a batch in progress. The property-change
    // path uses cancel(false), which lets a running batch finish.
    if (updateFuturePriority != null)
    {
      updateFuturePriority.cancel(true);
      updateFuturePriority = null;
    }

    if (updateFutureStandard != null)
    {
      updateFutureStandard.cancel(true);
      updateFutureStandard = null;
    }

    if (updateFutureBackground != null)
    {
      updateFutureBackground.cancel(true);
      updateFutureBackground = null;
    }

    // Shutdown NOW.
    updater.shutdownNow();
  }

  /**
   * Clean up after the descendants are stopped.
   */
  @Override
  public void descendantsStopped() throws Exception
  {
    super.descendantsStopped();
    // The COV set is dropped only after the descendants have stopped, and started() creates a new
    // one.
    covPoints = null;
  }

  /**
   * After the descendants have started, log the fault cause of the first
   * proxy extension found in fatal fault.
   *
   * @throws Exception if error occurs.
   */
  @Override
  public void descendantsStarted() throws Exception
  {
    super.descendantsStarted();

    for (BControlPoint point : getPoints())
    {
      BCloudProxyExt proxyExt = (BCloudProxyExt)point.getProxyExt();
      // Only the first proxy in fatal fault is logged, which keeps a start with many faulted
      // points from flooding the log.
      if (proxyExt.isFatalFault())
      {
        log.warning(proxyExt.getFaultCause());
        break;
      }
    }
  }

  @Override
  public void atSteadyState() throws Exception
  {
    super.atSteadyState();
    startUpdateThreads();
  }

  /**
   * Remove the default ndriver point manager from the agent list.
   */
  @Override
  public AgentList getAgents(Context cx)
  {
    AgentList agents = super.getAgents(cx);
    // The generic ndriver point manager is removed so it is not offered as a view for this
    // extension.
    agents.remove("ndriver:NPointManager");
    return agents;
  }

  // Tasks are only scheduled when batch update is enabled. Each call schedules a new set without
  // cancelling earlier futures, so callers rely on the previous ones being cancelled or absent.
  private void startUpdateThreads()
  {
    if (getBatchUpdateEnabled())
    {
      // The initial delays of 0, 5 and 15 seconds stagger the first runs of the fast, normal and
      // slow tasks so they do not all start at once.
      updateFuturePriority = updater.scheduleAtFixedRate(new BatchPointUpdater(this, BPollFrequency.fast), 0, getPriorityUpdateInterval().getSeconds(), TimeUnit.SECONDS);
      updateFutureStandard = updater.scheduleAtFixedRate(new BatchPointUpdater(this, BPollFrequency.normal), 5, getStandardUpdateInterval().getSeconds(), TimeUnit.SECONDS);
      updateFutureBackground = updater.scheduleAtFixedRate(new BatchPointUpdater(this, BPollFrequency.slow), 15, getBackgroundUpdateInterval().getSeconds(), TimeUnit.SECONDS);
    }
  }

  /**
   * Update the point update task timer if the appropriate properties change.
   */
  @Override
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);

    // Changes made while not running are ignored because the executor and futures exist only
    // between started and stopped.
    if (!isRunning())
    {
      return;
    }

    if (p.equals(batchUpdateEnabled))
    {
      if (getBatchUpdateEnabled())
      {
        startUpdateThreads();
      }
      else
      {
        if (updateFuturePriority != null)
        {
          updateFuturePriority.cancel(false);
        }
        if (updateFutureStandard != null)
        {
          updateFutureStandard.cancel(false);
        }
        if (updateFutureBackground != null)
        {
          updateFutureBackground.cancel(false);
        }
      }
    }
    else if (p.equals(batchSize))
    {
      // A batch size of zero or less is forced to 1. This change fires changed again, and that
      // second pass leaves the value alone.
      if (getBatchSize() <= 0)
      {
        setBatchSize(1);
      }
    }
    else if (p.equals(priorityUpdateInterval))
    {
      if (getBatchUpdateEnabled())
      {
        // Changing an interval cancels the old task and schedules a new one with the same initial
        // delay, so the new period applies right away.
        updateFuturePriority.cancel(false);
        updateFuturePriority = updater.scheduleAtFixedRate(new BatchPointUpdater(this, BPollFrequency.fast), 0, getPriorityUpdateInterval().getSeconds(), TimeUnit.SECONDS);
      }
    }
    else if (p.equals(standardUpdateInterval))
    {
      if (getBatchUpdateEnabled())
      {
        updateFutureStandard.cancel(false);
        updateFutureStandard = updater.scheduleAtFixedRate(new BatchPointUpdater(this, BPollFrequency.normal), 5, getStandardUpdateInterval().getSeconds(), TimeUnit.SECONDS);
      }
    }
    else if (p.equals(backgroundUpdateInterval))
    {
      if (getBatchUpdateEnabled())
      {
        updateFutureBackground.cancel(false);
        updateFutureBackground = updater.scheduleAtFixedRate(new BatchPointUpdater(this, BPollFrequency.slow), 15, getBackgroundUpdateInterval().getSeconds(), TimeUnit.SECONDS);
      }
    }
    else if (p.equals(useHandleForPointId))
    {
      for (BControlPoint point : getPoints())
      {
        // Switching between handle and display name as the point id rebuilds the id of every point
        // so the cloud identifiers follow the new rule.
        CloudUtilities.cloudProxy(point).setPointId(CloudUtilities.makePointId(CloudUtilities.cloudProxy(point)));
      }
    }
  }

  @Override
  public void renamed(Property p, String oldName, Context cx)
  {
    // A rename can change the display name, and that name may be the point id, so the id is
    // rebuilt for a renamed control point with a cloud proxy.
    BValue pt = get(p);
    if (pt.getType().is(BControlPoint.TYPE))
    {
      BValue px = ((BControlPoint)pt).getProxyExt();
      if (px instanceof BCloudProxyExt)
      {
        ((BCloudProxyExt)px).setPointId(CloudUtilities.makePointId((BCloudProxyExt)px));
      }
    }
  }


  //////////////////////////////////////////////////////////////////
  // Learn Points
  //////////////////////////////////////////////////////////////////

  /**
   * Submit a point learn job with the given configuration.
   */
  public BOrd doLearnPoints(BCloudLearnConfig parameter, Context cx)
  {
    // The job is submitted with a null context and its ord is returned right away, before the
    // learn finishes.
    BCloudPointLearnJob job = new BCloudPointLearnJob(this, parameter);
    return job.submit(null);
  }

  /**
   * @see com.tridium.ndriver.point.BNPointDeviceExt#getDeviceType()
   */
  public Type getDeviceType() { return BCloudDevice.TYPE; }

  /**
   * @see com.tridium.ndriver.point.BNPointDeviceExt#getPointFolderType()
   */
  public Type getPointFolderType() { return BCloudPointFolder.TYPE; }

  /**
   * @see com.tridium.ndriver.point.BNPointDeviceExt#getProxyExtType()
   */
  public Type getProxyExtType() { return BCloudProxyExt.TYPE; }


  //////////////////////////////////////////////////////////////////
  // Discovery
  //////////////////////////////////////////////////////////////////

  /**
   * Store a copy of the discovery preferences and submit a point discovery job
   * that uses another copy of them.
   */
  @Override
  public BOrd doSubmitDiscoveryJob(BNDiscoveryPreferences prefs)
  {
    // Set the prefs prior to submitting the discovery job
    setDiscoveryPreferences((BNDiscoveryPreferences)prefs.newCopy());

    // The job gets its own copy of the preferences, so later edits to the stored copy do not
    // affect a running job.
    BCloudPointDiscoveryJob job = new BCloudPointDiscoveryJob(this);

    // Set the prefs on the job (running where the job is submitted)
    job.setDiscoveryPreferences((BNDiscoveryPreferences)prefs.newCopy());
    return job.submit(null);
  }

  /**
   * Run the point query of the discovery preferences and return the points
   * found that are not under this extension.
   */
  @Override
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs)
    throws Exception
  {
    BCloudPointDiscoveryPreferences cprefs = (BCloudPointDiscoveryPreferences)prefs.newCopy();

    // Update the discovery preferences before running the query
    setDiscoveryPreferences(cprefs);
    // The point query is resolved relative to this extension and must yield a table of control
    // points.
    BITable result = (BITable)cprefs.getPointQuery().resolve(this).get();

    TableCursor cursor = result.cursor();
    String thisSlotPath = getSlotPath().toString();

    ArrayList<BCloudPointDiscoveryLeaf> points = new ArrayList<>();
    while (cursor.next())
    {
      BControlPoint point = (BControlPoint)cursor.get();
      String slotPath = point.getSlotPath().toString();
      // Skip points under this extension
      if (slotPath.startsWith(thisSlotPath))
      {
        continue;
      }

      points.add(BCloudPointDiscoveryLeaf.make(point));
    }

    return points.toArray(EMPTY_DISCOVERY_POINTS);
  }


  ////////////////////////////////////////////////////////////////
  // Constants
  ////////////////////////////////////////////////////////////////

  public static final BCloudPointDiscoveryLeaf[] EMPTY_DISCOVERY_POINTS = new BCloudPointDiscoveryLeaf[0];

  ////////////////////////////////////////////////////////////////
  // Executor
  ////////////////////////////////////////////////////////////////

  /**
   * PointExecutor extends ScheduledThreadPoolExecutor and runs the batch point
   * update tasks of this extension.
   *
   */
  public static class PointExecutor
    extends ScheduledThreadPoolExecutor
  {
    public PointExecutor(String threadPrefix, long keepAliveTime, TimeUnit keepAliveUnits)
    {
      // The pool has a fixed size of 3 threads, one for each of the priority, standard and
      // background tasks.
      super(EXECUTOR_POOL_SIZE, new NamedThreadFactory(threadPrefix));
      setMaximumPoolSize(EXECUTOR_POOL_SIZE);
      setKeepAliveTime(keepAliveTime, keepAliveUnits);
    }

  } // PointExecutor.

  private static final int EXECUTOR_POOL_SIZE = 3;

  private ScheduledExecutorService updater;
  private ScheduledFuture updateFuturePriority;
  private ScheduledFuture updateFutureStandard;
  private ScheduledFuture updateFutureBackground;


  //////////////////////////////////////////////////////////////////
  // PointWrite
  //////////////////////////////////////////////////////////////////

  /**
   * Write a value to a point.
   *
   * @return false if the write was rejected or failed.
   */
  public static boolean writePoint(BControlPoint pxPoint, Object objValue, int priority, BRelTime duration, String source, String messageId, Context cx)
  {
    BCloudProxyExt pxProxyExt = CloudUtilities.cloudProxy(pxPoint);
    BCloudTuningPolicy policy = pxProxyExt.getCloudTuningPolicy();
    BCloudWriteInfo writeInfo = new BCloudWriteInfo();

    // A write without a source is refused before anything is added to the point.
    if (source == null)
    {
      log.info(() -> String.format("Write for point %s received without source information, rejecting write", pxProxyExt.getPointId()));
      return false;
    }
    writeInfo.setSource(source);

    // A priority outside 1 to 17 is not rejected. It is replaced by the ordinal of the tuning
    // policy's default priority.
    if (priority < 1 || priority > 17)
    {
      priority = policy.getDefaultPriority().getOrdinal();
    }
    // Priority 17 targets the "fallback" slot and 1 to 16 target "in1" to "in16". For example,
    // priority 8 gives slot "in8", write info "cloudWrite_in8" and link "writeLink_in8".
    String targetSlotName = priority == 17 ? "fallback" : "in" + priority;
    String writeInfoName = getCloudWriteInfoName(targetSlotName);

    // A missing, zero or negative duration falls back to the policy default, so the expiration is
    // always set from a concrete duration.
    if (duration == null || duration.getMillis() <= 0)
    {
      duration = policy.getDefaultDuration();
    }
    writeInfo.setExpiration(BAbsTime.now().add(duration));

    boolean result = true;
    if (objValue instanceof Number)
    {
      writeInfo.setValue(BDouble.make(((Number)objValue).doubleValue()));
    }
    else if (objValue instanceof Boolean)
    {
      writeInfo.setValue(BBoolean.make(((Boolean)objValue)));
    }
    else if (objValue instanceof String)
    {
      if (pxPoint instanceof BEnumPoint)
      {
        // String can be a number or a enum name. Try for number format first.
        Double numval = null;
        try
        {
          // A numeric string is taken as an ordinal first. For example, "2" is written as 2.0, and
          // only non-numeric text is looked up by enum tag name.
          numval = Double.parseDouble((String)objValue);
        }
        catch (NumberFormatException nfe)
        {
          // Try string names next
        }
        if (numval != null)
        {
          writeInfo.setValue(BDouble.make(numval));
        }

        // Attempt string name conversions
        else
        {
          try
          {
            // The point's "range" facet takes precedence over the range of the point's current
            // enum output.
            BEnumRange range = (BEnumRange)pxPoint.getFacets().get("range");
            if (range != null)
            {
              BEnumRange finalRange = range;
              log.finest(() -> String.format("Setting enum point from point facets range:%s", finalRange));
              writeInfo.setValue(BDouble.make(range.get((String)objValue).getOrdinal()));
            }
            else
            {
              range = ((BEnumPoint)pxPoint).getEnum().getRange();
              BEnumRange finalRange = range;
              log.finest(() -> String.format("Setting enum point from out slot range:%s" , finalRange));
              writeInfo.setValue(BDouble.make(range.get((String)objValue).getOrdinal()));
            }
          }
          catch (InvalidEnumException iee)
          {
            // Neither worked, write out the original string and report it
            result = false;
            writeInfo.setValue(BString.make((String)objValue));
            log.log(Level.CONFIG, String.format("Unable to convert string '%s' to enum (messageId %s)", objValue, messageId), iee);
          }
        }
      }
      else
      {
        writeInfo.setValue(BString.make((String)objValue));
      }
    }
    else if (objValue instanceof BValue)
    {
      writeInfo.setValue((BValue)objValue);
    }
    else
    {
      // Any other object type is written as its string form, so a null objValue would fail here.
      writeInfo.setValue(BString.make(objValue.toString()));
    }
    log.finest(() -> String.format("point:%s, write: %s", pxProxyExt.getPointId(), writeInfo));

    // add cloudWriteInfo to the point
    Property pExistingWrite = pxPoint.getProperty(writeInfoName);
    // A write info slot already on the point for this priority is overwritten rather than added
    // twice. A repeat write to the same level therefore replaces the earlier value.
    if (pExistingWrite == null)
    {
      pxPoint.add(writeInfoName, writeInfo, Flags.READONLY | Flags.TRANSIENT);
    }
    else
    {
      pxPoint.set(writeInfoName, writeInfo);
    }

    // Establish a link to the point in the underlying station to effect the write
    BControlPoint stationPoint = (BControlPoint)pxProxyExt.getPoint();

    BValue o;
    Type writeType = writeInfo.getValue().getType();
    Type targetType = stationPoint.getProperty(targetSlotName).getType();
    Registry registry = Sys.getRegistry();
    TypeInfo[] adapters = registry.getAdapters(writeType.getTypeInfo(), targetType.getTypeInfo());
    BConverter converter = null;
    // The adapters are searched from the last one to the first, and the first one that is a
    // BConversionLink agent is used. So the later entries in the registry's list take precedence.
    for (int i = adapters.length - 1; i >= 0; i--)
    {
      if (registry.isAgent(adapters[i], BConversionLink.TYPE.getTypeInfo()))
      {
        converter = (BConverter)adapters[i].getInstance();
        break;
      }
    }
    // With no matching converter a plain BLink is used, which relies on the value type already
    // fitting the target slot.
    if (converter != null)
    {
      o = new BConversionLink(writeInfo.getHandleOrd(), "value", targetSlotName, true, converter);
    }
    else
    {
      o = new BLink(writeInfo.getHandleOrd(), "value", targetSlotName, true);
    }

    try
    {
      stationPoint.add(getWriteLinkName(targetSlotName), o, Flags.TRANSIENT);
      // Create the ticket for the write
      if (duration.getMillis() > 0)
      {
        writeInfo.makeTicket();
      }
      log.finer(() -> String.format("Write link creation succeeded for pointId %s to station point %s", pxProxyExt.getPointId(), stationPoint.getSlotPath()));
    }
    catch (Exception e)
    {
      log.fine(() -> String.format("Exception [%s] adding link to station point %s, failing write to pointId %s", e, stationPoint.getSlotPath(), pxProxyExt.getPointId()));
      // If the link cannot be added, the write info just attached is removed. This keeps the point
      // from holding a value that nothing consumes.
      pxPoint.remove(writeInfoName);
      result = false;
    }
    return result;
  }

  public static String getCloudWriteInfoName(String slotName)
  {
    return "cloudWrite_" + slotName;
  }

  public static String getWriteLinkName(String slotName)
  {
    return "writeLink_" + slotName;
  }

  //////////////////////////////////////////////////////////////////
  // Active Cov Point
  //////////////////////////////////////////////////////////////////

  public BBoolean doSetCovActive(BSetCovParameter covInfo, Context cx)
  {
    if (!cx.getUser().getPermissionsFor(this).hasAdminWrite())
    {
      log.warning(() -> String.format("Attempt to set COV point %s active: access not allowed %s",covInfo.getPointId(), covInfo.getMessageId()));
      return BBoolean.FALSE;
    }

    String pointId = covInfo.getPointId();
    BControlPoint export = CloudUtilities.getPoint(pointId);
    if (export == null)
    {
      return BBoolean.FALSE;
    }
    BCloudProxyExt proxyExt = CloudUtilities.cloudProxy(export);

    covLock.lock();
    try
    {
      //Make sure the point is not already COV
      if (covPoints.contains(proxyExt))
      {
        return BBoolean.TRUE;
      }

      //Make sure the max number of COV points is not exceeded
      int maxCov = getMaxCovPoints();
      // Once maxCovPoints are active, further requests fail instead of evicting an active point.
      if (covPoints.size() >= maxCov)
      {
        log.fine(() -> String.format("Attempt to add COV point %s beyond max allowed size of %s cov points %s", pointId, maxCov, covInfo.getMessageId()));
        return BBoolean.FALSE;
      }

      //Establish a link to the point in the cloud network to send out values when point value is updated
      CompUtil.setOrAdd(proxyExt, "covToCloudValue", proxyExt.getPointValue().newCopy(), Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN, null, null);

      BControlPoint srcPoint = (BControlPoint)proxyExt.getPoint();
      if (srcPoint == null || proxyExt.isFault())
      {
        log.fine(() -> String.format("Cannot add COV point %s; station %s %s",pointId, srcPoint == null ? "source point not found" : "proxy point in fault", covInfo.getMessageId()));
        return BBoolean.FALSE;
      }

      // The link feeds the source point's "out" value into covToCloudValue, so every change of the
      // source reaches the cloud side.
      BLink covLink = new BLink(srcPoint.getHandleOrd(), "out", "covToCloudValue", true);
      proxyExt.add("covLink",  covLink, Flags.TRANSIENT, Context.decoding);
      proxyExt.setIsCovActive(true);
      covPoints.add(proxyExt);

      //Start a ticket to deactivate COV after duration
      Clock.Ticket cancelTicket = Clock.schedule(this, proxyExt.getCloudTuningPolicy().getCovModeDuration(), setCovInactive, covInfo);
      covCancelTickets.put(pointId, cancelTicket);

      return BBoolean.TRUE;
    }
    finally
    {
      covLock.unlock();
    }
  }

  public BBoolean doSetCovInactive(BSetCovParameter covInfo, Context cx)
  {
    // A null context skips the permission check, which lets deactivation run without a user
    // context.
    if (cx != null && !cx.getUser().getPermissionsFor(this).hasAdminWrite())
    {
      log.warning(() -> String.format("Attempt to set COV point %s inactive: access not allowed %s", covInfo.getPointId(), covInfo.getMessageId()));
      return BBoolean.FALSE;
    }

    String pointId = covInfo.getPointId();
    BControlPoint export = CloudUtilities.getPoint(pointId);
    if (export == null)
    {
      return BBoolean.FALSE;
    }
    BCloudProxyExt proxyExt = CloudUtilities.cloudProxy(export);

    covLock.lock();
    try
    {
      //Make sure the point is in our set covPoints
      if (!covPoints.contains(proxyExt))
      {
        return BBoolean.TRUE;
      }

      // Each slot is removed only if present, so a partial activation is still cleaned up.
      if (proxyExt.get("covToCloudValue") != null)
      {
        proxyExt.remove("covToCloudValue");
      }
      if (proxyExt.get("covLink") != null)
      {
        proxyExt.remove("covLink");
      }
      proxyExt.setIsCovActive(false);
      covPoints.remove(proxyExt);
      return BBoolean.TRUE;

    }
    finally
    {
      // The pending ticket is removed and cancelled in every case, including when the point was
      // not in COV.
      Clock.Ticket ticket = covCancelTickets.remove(pointId);
      if (ticket != null)
      {
        ticket.cancel();
      }
      covLock.unlock();
    }
  }

  //////////////////////////////////////////////////////////////////
  // Active Subscribe Point
  //////////////////////////////////////////////////////////////////
  public BBoolean doSubscribePoint(BSubscribePointParameter ptParam, Context cx)
  {
    if (!cx.getUser().getPermissionsFor(this).hasAdminWrite())
    {
      log.warning(() -> String.format("Attempt to subscribe point %s: access not allowed %s",ptParam.getPointId(), ptParam.getMessageId()));
      return BBoolean.FALSE;
    }

    String pointId = ptParam.getPointId();
    BControlPoint export = CloudUtilities.getPoint(pointId);
    if (export == null)
    {
      return BBoolean.FALSE;
    }
    BCloudProxyExt proxyExt = CloudUtilities.cloudProxy(export);

    subLock.lock();
    try
    {
      proxyExt.subscribeSourcePoint();
      // The unsubscribe is scheduled with a new parameter holding only the point id, after the
      // given duration.
      Clock.Ticket cancelTicket = Clock.schedule(this, ptParam.getDuration(), unsubscribePoint, BSubscribePointParameter.make(pointId));
      // A renewal cancels the pending unsubscribe, which would otherwise end the new subscription.
      Clock.Ticket pending = subCancelTickets.put(pointId, cancelTicket);
      if (pending != null)
      {
        pending.cancel();
      }
      return BBoolean.TRUE;
    }
    finally
    {
      subLock.unlock();
    }
  }

  public BBoolean doUnsubscribePoint(BSubscribePointParameter ptParam, Context cx)
  {
    if (cx != null && !cx.getUser().getPermissionsFor(this).hasAdminWrite())
    {
      log.warning(() -> String.format("Attempt to unsubscribe point %s: access not allowed %s",ptParam.getPointId(), ptParam.getMessageId()));
      return BBoolean.FALSE;
    }
    String pointId = ptParam.getPointId();

    BControlPoint export = CloudUtilities.getPoint(pointId);
    if (export == null)
    {
      return BBoolean.FALSE;
    }
    BCloudProxyExt proxyExt = CloudUtilities.cloudProxy(export);

    subLock.lock();
    try
    {
      proxyExt.updatePointSubscription();
      return BBoolean.TRUE;
    }
    finally
    {
      // Any pending automatic unsubscribe for this point is cancelled on every path, whether it
      // runs from the timer or on request.
      Clock.Ticket ticket = subCancelTickets.remove(pointId);
      if (ticket != null)
      {
        ticket.cancel();
      }
      subLock.unlock();
    }
  }
  //////////////////////////////////////////////////////////////////
  // Fields
  //////////////////////////////////////////////////////////////////

  private final Map<BControlPoint, BCloudProxyExt> proxyExtBySourcePointMap = new HashMap<>();
  private final CloudPointRead readCallback = new CloudPointRead();
  private final CloudMultiPointRead multiReadCallback = new CloudMultiPointRead();
  private final CloudPointWrite writeCallback = new CloudPointWrite();
  private final CloudMultiPointWrite multiWriteCallback = new CloudMultiPointWrite();

  // for COV
  private Set<BCloudProxyExt> covPoints = new HashSet<>();
  // This map is keyed by point id and holds at most one pending deactivation ticket for each
  // point.
  private final Map<String, Clock.Ticket> covCancelTickets = new HashMap<>();
  // Both locks are static, so COV and subscription changes are serialized across every instance of
  // this extension, not just this one.
  private static final ReentrantLock covLock = new ReentrantLock();

  //for point subscription
  private final Map<String, Clock.Ticket> subCancelTickets = new HashMap<>();
  // This lock guards subCancelTickets and the subscribe and unsubscribe calls on the proxy.
  private static final ReentrantLock subLock = new ReentrantLock();

  ////////////////////////////////////////////////////////////////
  // Cloud Message Callbacks
  ////////////////////////////////////////////////////////////////

  public CloudMessageCallback getReadCallback()
  {
    return readCallback;
  }

  /**
   * Callback for handling point reads from the cloud.
   *
   *
   */
  private class CloudPointRead
    implements CloudMessageCallback
  {
    /**
     * Handle the cloud message to perform the point read.
     *
     * @param messageId the message identifier for the read message.
     */
    public void onMessage(String messageId, CloudMessage decodedMessage, Context cx)
    {
      CloudReadHandler readHandler = getCloudDevice().getFactory().createReadHandler();
      readHandler.handleResponse((CloudDecodeMsg)decodedMessage, messageId, cx);
    }

    /**
     * @return true if point read is enabled.
     */
    public boolean enabled()
    {
      return getNiagaraCloudNetwork().getPointReadAllowed();
    }

    /**
     * @return a point read response message for the current device factory.
     */
    public CloudEncodeMsg getResponse()
    {
      BCloudDevice device = (BCloudDevice)getDevice();
      return device.getFactory().createPointReadResponseMsg();
    }

    /**
     * Get the parameters needed for the response message.
     * @param messageId the message identifier of the cloud read message.
     * @param decodedMessage the message sent from the cloud.
     * @param code the status code of the request.
     * @param message the status message of the request.
     *
     * @return the parameters needed to send the response.
     */
    public Map<String, Object> getResponseParams(String messageId, CloudDecodeMsg decodedMessage, int code, String message)
    {
      BCloudDevice device = (BCloudDevice)getDevice();
      Map<String, Object> rv = new HashMap<>();
      rv.put(device.getConstant("STATUS"), message);
      return rv;
    }
  } // CloudPointRead.

  public CloudMessageCallback getMultiReadCallback()
  {
    return multiReadCallback;
  }

  /**
   * Callback for handling multi point reads from the cloud.
   *
   */
  private class CloudMultiPointRead
    implements CloudMessageCallback
  {
    /**
     * Handle the cloud message to perform the point read.
     *
     * @param messageId the message identifier for the read message.
     */
    public void onMessage(String messageId, CloudMessage decodedMessage, Context cx)
    {
      CloudReadHandler readHandler = getCloudDevice().getFactory().createReadHandler();
      readHandler.handleMultiResponse((CloudDecodeMsg)decodedMessage, messageId, cx);
    }

    /**
     * @return true if point read is enabled.
     */
    public boolean enabled()
    {
      return getNiagaraCloudNetwork().getPointReadAllowed();
    }

    /**
     * @return a point read response message for the current device factory.
     */
    public CloudEncodeMsg getResponse()
    {
      BCloudDevice device = (BCloudDevice)getDevice();
      return device.getFactory().createMultiPointReadResponseMsg();
    }

    /**
     * Get the parameters needed for the response message.
     * @param messageId the message identifier of the cloud read message.
     * @param decodedMessage the message sent from the cloud.
     * @param code the status code of the request.
     * @param message the status message of the request.
     *
     * @return the parameters needed to send the response.
     */
    public Map<String, Object> getResponseParams(String messageId, CloudDecodeMsg decodedMessage, int code, String message)
    {
      BCloudDevice device = (BCloudDevice)getDevice();
      Map<String, Object> rv = new HashMap<>();
      List<CloudPointData> cloudPointDataList = new ArrayList<>();
      rv.put(device.getConstant("POINTVALUES"), cloudPointDataList);

      JSONArray points = (JSONArray)decodedMessage.getData(device.getConstant("POINTIDS"));
      // The multi read response lists each requested point id with the same status message and no
      // value.
      for (int lcv = 0; lcv < points.length(); lcv++)
      {
        cloudPointDataList.add(new CloudMultiPointData(points.getString(lcv), message, null));
      }

      return rv;
    }
  } // CloudMultiPointRead.

  public CloudMessageCallback getWriteCallback()
  {
    return writeCallback;
  }

  /**
   * Callback for handling point writes from the cloud.
   *
   */
  private class CloudPointWrite
    implements CloudMessageCallback
  {
    /**
     * Handle the cloud message to perform the point write.
     *
     * @param messageId the message identifier for the write message.
     */
    public void onMessage(String messageId, CloudMessage decodedMessage, Context cx)
    {
      CloudWriteHandler writeHandler = getCloudDevice().getFactory().createWriteHandler();
      writeHandler.handleWriteAndReponse((CloudDecodeMsg)decodedMessage, messageId, cx);
    }

    /**
     * @return true if point write is enabled.
     */
    public boolean enabled()
    {
      return getNiagaraCloudNetwork().getPointWriteAllowed();
    }

    /**
     * @return a point write response message for the current device factory.
     */
    public CloudEncodeMsg getResponse()
    {
      BCloudDevice device = (BCloudDevice)getDevice();
      return device.getFactory().createPointWriteResponseMsg();
    }

    /**
     * Get the parameters needed for the response message.
     * @param messageId the message identifier of the cloud write message.
     * @param decodedMessage the message sent from the cloud.
     * @param code the status code of the request.
     * @param message the status message of the request.
     *
     * @return the parameters needed to send the response.
     */
    public Map<String, Object> getResponseParams(String messageId, CloudDecodeMsg decodedMessage, int code, String message)
    {
      BCloudDevice device = (BCloudDevice)getDevice();
      Map<String, Object> rv = new HashMap<>();
      rv.put(device.getConstant("RESULT"), message);
      return rv;
    }
  } // CloudPointWrite.

  public CloudMessageCallback getMultiWriteCallback()
  {
    return multiWriteCallback;
  }

  /**
   * Callback for handling multi point writes from the cloud.
   *
   */
  private class CloudMultiPointWrite
    implements CloudMessageCallback
  {
    /**
     * Handle the cloud message to perform the point write.
     *
     * @param messageId the message identifier for the write message.
     */
    public void onMessage(String messageId, CloudMessage decodedMessage, Context cx)
    {
      CloudWriteHandler writeHandler = getCloudDevice().getFactory().createWriteHandler();
      writeHandler.handleMultiWriteAndReponse((CloudDecodeMsg)decodedMessage, messageId, cx);
    }

    /**
     * @return true if point write is enabled.
     */
    public boolean enabled()
    {
      return getNiagaraCloudNetwork().getPointWriteAllowed();
    }

    /**
     * @return a point write response message for the current device factory.
     */
    public CloudEncodeMsg getResponse()
    {
      BCloudDevice device = (BCloudDevice)getDevice();
      return device.getFactory().createMultiPointWriteResponseMsg();
    }

    /**
     * Get the parameters needed for the response message.
     * @param messageId the message identifier of the cloud write message.
     * @param decodedMessage the message sent from the cloud.
     * @param code the status code of the request.
     * @param message the status message of the request.
     *
     * @return the parameters needed to send the response.
     */
    public Map<String, Object> getResponseParams(String messageId, CloudDecodeMsg decodedMessage, int code, String message)
    {
      BCloudDevice device = (BCloudDevice)getDevice();
      Map<String, Object> rv = new HashMap<>();
      List<CloudPointData> cloudPointDataList = new ArrayList<>();
      rv.put(device.getConstant("POINTVALUES"), cloudPointDataList);

      // Each element of the multi write list is an object, and only its point id is copied into
      // the response.
      JSONArray points = (JSONArray)decodedMessage.getData(device.getConstant("POINTWRITES"));
      for (int lcv = 0; lcv < points.length(); lcv++)
      {
        cloudPointDataList.add(new CloudMultiPointData(points.getJSONObject(lcv).getString(device.getConstant("POINTID")), message, null));
      }

      return rv;
    }
  } // CloudMultiPointWrite.

  /**
   * Register for point read/write commands.
   */
  public void registerForCommands()
  {
    ArrayList<SentienceRegisterCmdRequestV1.RegisterCommandTypes> list = new ArrayList<>();
    list.add(SentienceRegisterCmdRequestV1.RegisterCommandTypes.POINT_READ_REQUEST);
    list.add(SentienceRegisterCmdRequestV1.RegisterCommandTypes.POINT_WRITE_REQUEST);
    list.add(SentienceRegisterCmdRequestV1.RegisterCommandTypes.MULTI_POINT_READ_REQUEST);
    list.add(SentienceRegisterCmdRequestV1.RegisterCommandTypes.MULTI_POINT_WRITE_REQUEST);
    CloudEncodeMsg registerCmdReq = getCloudDevice().getFactory().createRegisterCmdRequestMsg(list);
    // Registration runs asynchronously, and a failure is only logged, with no retry here.
    getCloudDevice().resolveConnector().sendMessage(registerCmdReq.encode(null), registerCmdReq.getProperties(null)).whenComplete((resp, err) ->
    {
      if (err != null)
      {
        log.warning("Failed to register point read/write commands");
      }
      else
      {
        log.fine("Point read/write commands registered successfully");
      }
    });
  }

  ////////////////////////////////////////////////////////////////
  // Utilities
  ////////////////////////////////////////////////////////////////

  /**
   * @return the network this point device is a part of.
   */
  public final BNiagaraCloudNetwork getNiagaraCloudNetwork()
  {
    return (BNiagaraCloudNetwork)getNetwork();
  }

  /**
   * @return the device this point network is associated with.
   */
  public final BCloudDevice getCloudDevice()
  {
    return (BCloudDevice)getDevice();
  }

  /**
   * Look up the proxy point extension given a source point from the station.
   *
   * @param sourcePoint the source point.
   * @return the proxy point extension.
   */
  public final BCloudProxyExt getProxyExtBySource(BControlPoint sourcePoint)
  {
    return proxyExtBySourcePointMap.get(sourcePoint);
  }

  /**
   * Method for a proxy ext to register itself with the routing table
   */
  void registerPoint(BControlPoint sourcePoint, BCloudProxyExt proxyExt)
  {
    proxyExtBySourcePointMap.put(sourcePoint, proxyExt);
  }

  /**
   * Method for a proxy ext to unregister itself from the routing table
   */
  void unregisterPoint(BControlPoint sourcePoint, BCloudProxyExt proxyExt)
  {
    // The entry is removed only if it still maps to this proxy. A newer proxy registered for the
    // same source point keeps its mapping.
    if (proxyExtBySourcePointMap.get(sourcePoint) == proxyExt)
    {
      proxyExtBySourcePointMap.remove(sourcePoint);
    }
  }

  //////////////////////////////////////////////////////////////////
  // Spy
  //////////////////////////////////////////////////////////////////

  @Override
  public void spy(SpyWriter out)
    throws Exception
  {
    out.startProps();
    out.trTitle("CloudPointDeviceExt", 2);
    out.prop("updater", updater);
    out.prop("updateFuturePriority", updateFuturePriority);
    out.prop("updateFutureStandard", updateFutureStandard);
    out.prop("updateFutureBackground", updateFutureBackground);

    out.startTable(true);
    out.trTitle("COV Points", 3);
    out.w("<tr>").th("SlotPath").th("PointId").th("OrdPath").w("</tr>\n");
    // The lock is held while both COV tables are written so the set and the ticket map are shown
    // in a consistent state.
    covLock.lock();
    try
    {
      for (BCloudProxyExt px : covPoints)
      {
        out.tr(px.getSlotPath(), px.getPointId(), px.getOrdPath());
      }
      out.endTable();

      out.startTable(true);
      out.trTitle("COV Cancellation Tickets", 2);
      out.w("<tr>").th("PointId").th("Ticket").w("</tr>\n");
      for (Map.Entry<String, Clock.Ticket> stringTicketEntry : covCancelTickets.entrySet())
      {
        out.tr(stringTicketEntry.getKey(), stringTicketEntry.getValue());
      }
    }
    finally
    {
      covLock.unlock();
    }

    out.endTable();
    out.startTable(true);
    out.trTitle("Subscription Cancellation Tickets", 2);
    out.w("<tr>").th("PointId").th("Ticket").w("</tr>\n");
    subLock.lock();
    try
    {
      for (Map.Entry<String, Clock.Ticket> stringTicketEntry : subCancelTickets.entrySet())
      {
        out.tr(stringTicketEntry.getKey(), stringTicketEntry.getValue());
      }
    }
    finally
    {
      subLock.unlock();
    }
    out.endTable();

    out.prop("Proxy Ext Map size", proxyExtBySourcePointMap.size());
    out.startTable(true);
    out.trTitle("Proxy Ext Map By Source Point", 3);
    out.w("<tr>").th("Source Point").th("Cloud Proxy Ext").th("Point Id").w("</tr>\n");
    // The proxy map is read without a lock, so this dump can race with registerPoint and
    // unregisterPoint.
    proxyExtBySourcePointMap.forEach((key, value) -> out.tr(key.getSlotPath(), value.getSlotPath(), value.getPointId()));

    out.endTable();
    out.endProps();
    super.spy(out);
  }

  ////////////////////////////////////////////////////////////////
  // Class variables
  ////////////////////////////////////////////////////////////////

  private static final Logger log = Logger.getLogger("ncloud.point");
}
