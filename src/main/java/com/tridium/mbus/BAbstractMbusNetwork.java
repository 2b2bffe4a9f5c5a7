/*
 * Defines the abstract serial M-Bus network component. It holds the bus settings and the polling,
 * ping and serial defaults, builds the serial comm from an M-Bus receiver and transmitter, and
 * turns each discovery or configuration action into a submitted job whose ord is returned.
 * Outgoing requests go through sendMBusSync, which takes an exclusive send lock for a caller
 * object and sends with the retry count and response timeout held in an MBusTxTimings; changed()
 * rebuilds the network's own timings whenever one of the four timing properties is edited. A
 * subscriber on the job service tracks station save jobs and starts network database restoration
 * once none is executing. The receiver buffer timeout is pushed to the receiver on the write
 * worker, and the push is retried every five seconds while it throws.
 */
package com.tridium.mbus;

import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.comm.CommReceiver;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.serial.BSerialNetwork;
import com.tridium.basicdriver.util.BBasicPollScheduler;
import com.tridium.mbus.actionArgSets.BPrimaryDiscoverOptions;
import com.tridium.mbus.actionArgSets.BSecondaryDiscoverOptions;
import com.tridium.mbus.comm.MBusTxTimings;
import com.tridium.mbus.comm.MbusCommReceiver;
import com.tridium.mbus.comm.MbusCommTransmitter;
import com.tridium.mbus.comm.MbusSerialComm;
import com.tridium.mbus.db.BMbusNetworkDatabase;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.enums.BMbusTestControl;
import com.tridium.mbus.jobs.BMbusAssignAddressJob;
import com.tridium.mbus.jobs.BMbusAssignBaudRateData;
import com.tridium.mbus.jobs.BMbusAssignBaudRateJob;
import com.tridium.mbus.jobs.BMbusPrimaryDeviceSearchJob;
import com.tridium.mbus.jobs.BMbusSecondaryAddressScanJob;
import com.tridium.mbus.jobs.BMbusSecondaryDeviceSearchJob;
import com.tridium.mbus.jobs.BMbusUpdateDevicesJob;
import com.tridium.mbus.learn.BMbusDeviceDiscoveryJob;
import com.tridium.mbus.learn.BMbusHistoryImportDiscoveryJob;
import com.tridium.mbus.learn.BMbusPointDiscoveryJob;
import com.tridium.mbus.types.BEncodableList;
import com.tridium.mbus.utils.MbusToolkit;
import com.tridium.sys.station.BStationSaveJob;

import java.util.logging.Logger;

import javax.baja.data.BIDataValue;
import javax.baja.driver.ping.BPingMonitor;
import javax.baja.driver.util.BPollScheduler;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.serial.BSerialHelper;
import javax.baja.serial.BSerialParity;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbstractMbusNetwork is the base class of the M-Bus driver networks.<br>
 *
 * The network level governs the retry count, response timeout and inter-message delay used for sending, and
 * provides exclusive comms locking so that a lock holder can send with its own timings.
 */
@NiagaraType
@NiagaraProperty(
    name = "initialisationDelay",
    type = "BRelTime",
    defaultValue = "BRelTime.makeSeconds(3)",
    facets = {@Facet(name = "\"showMilliseconds\"", value = "BBoolean.make(true)"), @Facet(name = "\"min\"", value = "BRelTime.make(0)"), @Facet(name = "\"max\"", value = "BRelTime.make(100000)")}
)
@NiagaraProperty(
    name = "networkDatabase",
    type = "BMbusNetworkDatabase",
    defaultValue = "new BMbusNetworkDatabase()"
)
@NiagaraProperty(
    name = "searchBaudRate",
    type = "BMbusBaudRate",
    defaultValue = "BMbusBaudRate.baud300",
    flags = 261
)
@NiagaraProperty(
    name = "searchFcBitState",
    type = "boolean",
    defaultValue = "false"
)
@NiagaraProperty(
    name = "searchFcBitInUse",
    type = "boolean",
    defaultValue = "true"
)
@NiagaraProperty(
    name = "primarySearchAddress",
    type = "int", defaultValue = "0",
    flags = 4,
    facets = {@Facet(name = "\"min\"", value = "BInteger.make(0)"), @Facet(name = "\"max\"", value = "BInteger.make(250)")}
)
@NiagaraProperty(
    name = "testMode",
    type = "BMbusTestControl",
    defaultValue = "BMbusTestControl.inactive",
    facets = {},
    flags = 4
)
@NiagaraProperty(
    name = "testString",
    type = "String",
    defaultValue = "",
    facets = {},
    flags = 4
)
@NiagaraProperty(
    name = "inhibitDatabaseUpdate",
    type = "boolean",
    defaultValue = "true",
    facets = {},
    flags = 8
)


@NiagaraProperty(
    name = "retryCount",
    type = "int",
    defaultValue = "2",
    facets = {}
)
@NiagaraProperty(
    name = "responseTimeout",
    type = "BRelTime",
    defaultValue = "BRelTime.make(BRelTime.SECOND.getMillis() * 3)",
    facets = {@Facet(name = "\"showMilliseconds\"", value = "BBoolean.make(true)")}
)
@NiagaraProperty(
    name = "interMessageDelay",
    type = "BRelTime",
    defaultValue = "BRelTime.make(300)",
    facets = {@Facet(name = "\"showMilliseconds\"", value = "BBoolean.make(true)"), @Facet(name = "\"min\"", value = "BRelTime.make(0)"), @Facet(name = "\"max\"", value = "BRelTime.SECOND")}
)

@NiagaraProperty(
    name = "pollScheduler",
    type = "BPollScheduler",
    defaultValue = "makeDefaultPollScheduler()"
)
@NiagaraProperty(
    name = "serialPortConfig",
    type = "BSerialHelper",
    defaultValue = "makeDefaultSerialHelper()"
)
@NiagaraProperty(
    name = "monitor",
    type = "BPingMonitor",
    defaultValue = "makeDefaultPingMonitor()"
)
@NiagaraProperty(
    name = "collisionCsvBytes",
    type = "String",
    defaultValue = "\"A2\"",
    flags = 260
)
@NiagaraProperty(
    name = "receiverBufferResetTimeout",
    type = "BRelTime",
    defaultValue = "BRelTime.SECOND",
    flags = 260,
    facets = {
        @Facet(name = "\"showMilliseconds\"", value = "BBoolean.make(false)"),
        @Facet(name = "\"min\"", value = "BRelTime.make(0)"),
        @Facet(name = "\"max\"", value = "BRelTime.makeSeconds(10)")
    }
)

@NiagaraAction(
    name = "submitDeviceDiscoveryJob",
    parameterType = "BOrd",
    defaultValue = "BOrd.NULL",
    flags = 4
)
@NiagaraAction(
    name = "submitHistoryImportDiscoveryJob",
    parameterType = "BOrd",
    defaultValue = "BOrd.NULL",
    flags = 4
)
@NiagaraAction(
    name = "submitPointDiscoveryJob",
    parameterType = "BOrdList",
    defaultValue = "BOrdList.make(new BOrd[] { BOrd.NULL, BOrd.NULL })",
    flags = 4
)


@NiagaraAction(
    name = "submitSingleDeviceDiscoveryJob",
    parameterType = "BPrimaryDiscoverOptions",
    defaultValue = "new BPrimaryDiscoverOptions()",
    flags = 4
)
@NiagaraAction(
    name = "submitPrimaryDiscoverJob",
    parameterType = "BEncodableList",
    defaultValue = "BEncodableList.DEFAULT",
    flags = 4
)
@NiagaraAction(
    name = "submitPrimaryDiscoverRangeJob",
    parameterType = "BPrimaryDiscoverOptions",
    defaultValue = "new BPrimaryDiscoverOptions()",
    flags = 4
)
@NiagaraAction(
    name = "submitAssignBaudRateJob",
    parameterType = "BMbusAssignBaudRateData",
    defaultValue = "new BMbusAssignBaudRateData()",
    flags = 4
)
@NiagaraAction(
    name = "submitFullSecondaryDiscoverJob",
    parameterType = "BSecondaryDiscoverOptions",
    defaultValue = "new BSecondaryDiscoverOptions()",
    flags = 4
)
@NiagaraAction(
    name = "submitSecondaryAddressScanJob",
    parameterType = "BSecondaryDiscoverOptions",
    defaultValue = "new BSecondaryDiscoverOptions()",
    flags = 4
)

@NiagaraAction(
    name = "assignAddress",
    parameterType = "BInteger",
    defaultValue = "BInteger.DEFAULT",
    flags = 128,
    facets = {@Facet(name = "\"min\"", value = "BInteger.make(0)"), @Facet(name = "\"max\"", value = "BInteger.make(250)")}
)
@NiagaraAction(
    name = "clearNetworkDatabase"
)
@NiagaraAction(
    name = "updateReceiverResetTimeout"
    ,
    flags = 276
)

public abstract class BAbstractMbusNetwork extends BSerialNetwork
{

  // Copied into the network timings as initalisationDelay by changed(); like the other three
  // timing properties, it takes effect only through the MBusTxTimings object rebuilt there.
  public static final Property initialisationDelay = newProperty(0, BRelTime.makeSeconds(3), BFacets.make("showMilliseconds", BBoolean.TRUE, "min", BRelTime.make(0L), "max", BRelTime.make(100000L)));

  public BRelTime getInitialisationDelay() { return (BRelTime)get(initialisationDelay); }

  public void setInitialisationDelay(BRelTime v) { set(initialisationDelay, v, null); }

  // Holds the detected devices; clearNetworkDatabase empties it and noStationSaves starts its
  // restoration.
  public static final Property networkDatabase = newProperty(0, new BMbusNetworkDatabase(), null);

  public BMbusNetworkDatabase getNetworkDatabase() { return (BMbusNetworkDatabase)get(networkDatabase); }

  public void setNetworkDatabase(BMbusNetworkDatabase v) { set(networkDatabase, v, null); }

  public static final Property searchBaudRate = newProperty(261, BMbusBaudRate.baud300, null);

  public BMbusBaudRate getSearchBaudRate() { return (BMbusBaudRate)get(searchBaudRate); }

  public void setSearchBaudRate(BMbusBaudRate v) { set(searchBaudRate, v, null); }

  // started() resets this to false and searchFcBitInUse to true on every start, so values saved
  // from a previous run do not carry over.
  public static final Property searchFcBitState = newProperty(0, false, null);

  public boolean getSearchFcBitState() { return getBoolean(searchFcBitState); }

  public void setSearchFcBitState(boolean v) { setBoolean(searchFcBitState, v, null); }

  public static final Property searchFcBitInUse = newProperty(0, true, null);

  public boolean getSearchFcBitInUse() { return getBoolean(searchFcBitInUse); }

  public void setSearchFcBitInUse(boolean v) { setBoolean(searchFcBitInUse, v, null); }

  public static final Property primarySearchAddress = newProperty(4, 0, BFacets.make("min", BInteger.make(0), "max", BInteger.make(250)));

  public int getPrimarySearchAddress() { return getInt(primarySearchAddress); }

  public void setPrimarySearchAddress(int v) { setInt(primarySearchAddress, v, null); }

  // started() forces this back to inactive on every start.
  public static final Property testMode = newProperty(4, BMbusTestControl.inactive, null);

  public BMbusTestControl getTestMode() { return (BMbusTestControl)get(testMode); }

  public void setTestMode(BMbusTestControl v) { set(testMode, v, null); }

  public static final Property testString = newProperty(4, "", null);

  public String getTestString() { return getString(testString); }

  public void setTestString(String v) { setString(testString, v, null); }

  public static final Property inhibitDatabaseUpdate = newProperty(8, true, null);

  public boolean getInhibitDatabaseUpdate() { return getBoolean(inhibitDatabaseUpdate); }

  public void setInhibitDatabaseUpdate(boolean v) { setBoolean(inhibitDatabaseUpdate, v, null); }

  // Becomes retryTransmission in the network timings, which sendMBusSync passes to sendSync as the
  // retry count.
  public static final Property retryCount = newProperty(0, 2, null);

  public int getRetryCount() { return getInt(retryCount); }

  public void setRetryCount(int v) { setInt(retryCount, v, null); }

  // Base response timeout; sendMBusSync adds the caller's minTxRxTime to it, so the default 3000
  // ms plus a minTxRxTime of 500 gives 3500 ms.
  public static final Property responseTimeout = newProperty(0, BRelTime.make(BRelTime.SECOND.getMillis() * 3L), BFacets.make("showMilliseconds", BBoolean.TRUE));

  public BRelTime getResponseTimeout() { return (BRelTime)get(responseTimeout); }

  public void setResponseTimeout(BRelTime v) { set(responseTimeout, v, null); }

  // Its editor facets are replaced in getSlotFacets, which allows up to one minute although the
  // declared facets stop at one second; changed() stores it in the timings as plain milliseconds.
  public static final Property interMessageDelay = newProperty(0, BRelTime.make(300L), BFacets.make("showMilliseconds", BBoolean.TRUE, "min", BRelTime.make(0L), "max", BRelTime.SECOND));

  public BRelTime getInterMessageDelay() { return (BRelTime)get(interMessageDelay); }

  public void setInterMessageDelay(BRelTime v) { set(interMessageDelay, v, null); }

  // Defaults come from makeDefaultPollScheduler below, which runs while the class initializes.
  public static final Property pollScheduler = newProperty(0, makeDefaultPollScheduler(), null);

  public BPollScheduler getPollScheduler() { return (BPollScheduler)get(pollScheduler); }

  public void setPollScheduler(BPollScheduler v) { set(pollScheduler, v, null); }

  public static final Property serialPortConfig = newProperty(0, makeDefaultSerialHelper(), null);

  @Override
  public BSerialHelper getSerialPortConfig() { return (BSerialHelper)get(serialPortConfig); }

  public void setSerialPortConfig(BSerialHelper v) { set(serialPortConfig, v, null); }

  public static final Property monitor = newProperty(0, makeDefaultPingMonitor(), null);

  public BPingMonitor getMonitor() { return (BPingMonitor)get(monitor); }

  public void setMonitor(BPingMonitor v) { set(monitor, v, null); }

  // Read only in makeComm when the receiver is built; changed() does not react to it, so an edit
  // reaches the receiver only when a new comm is made.
  public static final Property collisionCsvBytes = newProperty(260, "A2", null);

  public String getCollisionCsvBytes() { return getString(collisionCsvBytes); }

  public void setCollisionCsvBytes(String v) { setString(collisionCsvBytes, v, null); }

  // Applied through doUpdateReceiverResetTimeout, both at startup and from changed() once the
  // station has started.
  public static final Property receiverBufferResetTimeout = newProperty(260, BRelTime.SECOND, BFacets.make("showMilliseconds", BBoolean.FALSE, "min", BRelTime.make(0L), "max", BRelTime.makeSeconds(10)));

  public BRelTime getReceiverBufferResetTimeout() { return (BRelTime)get(receiverBufferResetTimeout); }

  public void setReceiverBufferResetTimeout(BRelTime v) { set(receiverBufferResetTimeout, v, null); }

  public static final Action submitDeviceDiscoveryJob = newAction(4, BOrd.NULL, null);

  public BOrd submitDeviceDiscoveryJob(BOrd prevJob) { return (BOrd)invoke(submitDeviceDiscoveryJob, prevJob, null); }

  public static final Action submitHistoryImportDiscoveryJob = newAction(4, BOrd.NULL, null);

  public BOrd submitHistoryImportDiscoveryJob(BOrd deviceOrd) { return (BOrd)invoke(submitHistoryImportDiscoveryJob, deviceOrd, null); }

  // The default argument carries two null ords, matching the device-then-previous-job layout
  // doSubmitPointDiscoveryJob reads.
  public static final Action submitPointDiscoveryJob = newAction(4, BOrdList.make(new BOrd[] { BOrd.NULL, BOrd.NULL }), null);

  public BOrd submitPointDiscoveryJob(BOrdList deviceAndPrevJobOrds) { return (BOrd)invoke(submitPointDiscoveryJob, deviceAndPrevJobOrds, null); }

  // Runs a primary search pinned to a single address; see doSubmitSingleDeviceDiscoveryJob.
  public static final Action submitSingleDeviceDiscoveryJob = newAction(4, new BPrimaryDiscoverOptions(), null);

  public BOrd submitSingleDeviceDiscoveryJob(BPrimaryDiscoverOptions discoveryOpts) { return (BOrd)invoke(submitSingleDeviceDiscoveryJob, discoveryOpts, null); }

  // The list holds device ord strings, not numeric addresses; doSubmitPrimaryDiscoverJob resolves
  // each into a BMbusDevice.
  public static final Action submitPrimaryDiscoverJob = newAction(4, BEncodableList.DEFAULT, null);

  public BOrd submitPrimaryDiscoverJob(BEncodableList inputAddresses) { return (BOrd)invoke(submitPrimaryDiscoverJob, inputAddresses, null); }

  public static final Action submitPrimaryDiscoverRangeJob = newAction(4, new BPrimaryDiscoverOptions(), null);

  public BOrd submitPrimaryDiscoverRangeJob(BPrimaryDiscoverOptions primaryRange) { return (BOrd)invoke(submitPrimaryDiscoverRangeJob, primaryRange, null); }

  public static final Action submitAssignBaudRateJob = newAction(4, new BMbusAssignBaudRateData(), null);

  public BOrd submitAssignBaudRateJob(BMbusAssignBaudRateData data) { return (BOrd)invoke(submitAssignBaudRateJob, data, null); }

  public static final Action submitFullSecondaryDiscoverJob = newAction(4, new BSecondaryDiscoverOptions(), null);

  public BOrd submitFullSecondaryDiscoverJob(BSecondaryDiscoverOptions discoveryOpts) { return (BOrd)invoke(submitFullSecondaryDiscoverJob, discoveryOpts, null); }

  public static final Action submitSecondaryAddressScanJob = newAction(4, new BSecondaryDiscoverOptions(), null);

  public BOrd submitSecondaryAddressScanJob(BSecondaryDiscoverOptions discoveryOpts) { return (BOrd)invoke(submitSecondaryAddressScanJob, discoveryOpts, null); }

  // The 0 to 250 facets bound the address offered in the editor; the value is passed unchanged to
  // BMbusAssignAddressJob.
  public static final Action assignAddress = newAction(128, BInteger.DEFAULT, BFacets.make("min", BInteger.make(0), "max", BInteger.make(250)));

  public void assignAddress(BInteger address) { invoke(assignAddress, address, null); }

  public static final Action clearNetworkDatabase = newAction(0, null);

  public void clearNetworkDatabase() { invoke(clearNetworkDatabase, null, null); }

  // Also invoked by Clock.schedule from doUpdateReceiverResetTimeout when applying the timeout
  // throws.
  public static final Action updateReceiverResetTimeout = newAction(276, null);

  public void updateReceiverResetTimeout() { invoke(updateReceiverResetTimeout, null, null); }

  //region Type
  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAbstractMbusNetwork.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/

  public void doUpdateReceiverResetTimeout()
  {
    // Captured because inside the anonymous Runnable below "this" would be the Runnable, while
    // Clock.schedule needs this component to invoke the action on.
    final BComponent srcComp = this;
    // The work is posted to the write worker so the receiver is changed on that thread instead of
    // the caller's.
    getWriteWorker().post(new Runnable()
    {
      public void run() {
        try {
          BRelTime timeout = getReceiverBufferResetTimeout();
          // If the comm's receiver is not an MbusCommReceiver nothing is set and no retry is
          // scheduled.
          CommReceiver commReceiver = getComm().getCommReceiver();
          if (commReceiver instanceof MbusCommReceiver) {
            ((MbusCommReceiver)commReceiver).setReceiveBufferTimeout(timeout);
          }
        } catch (Throwable t) {
          if (MbusToolkit.isTraceOn()) {
            MbusToolkit.trace("Re-attempting receiver timeout setup in 5 seconds due to " + t.getMessage());
          }
          // Any throwable, such as a comm not yet available, schedules the action again after five
          // seconds, and that run can reschedule itself until the timeout is applied.
          Clock.schedule(srcComp, BRelTime.makeSeconds(5), BAbstractMbusNetwork.updateReceiverResetTimeout, null);
        }
      }
    });
  }


  // Runs after the component tree has started.
  @Override
  public void descendantsStarted()
    throws Exception
  {
    super.descendantsStarted();



    // Pushes the initial receiver buffer timeout; changed() does this only once the station has
    // started, so this call covers the saved value.
    doUpdateReceiverResetTimeout();
  }

///////////////////////////////////////////////////////////////////////////
// Default Values
///////////////////////////////////////////////////////////////////////////


  public static BBasicPollScheduler makeDefaultPollScheduler()
  {
    // Rates of 30, 45 and 90 seconds for fast, normal and slow polling.
    BBasicPollScheduler ps = new BBasicPollScheduler();
    ps.setFastRate(BRelTime.make(1000 * 30));
    ps.setNormalRate(BRelTime.make(1000 * 45));
    ps.setSlowRate(BRelTime.make(1000 * 90));
    return ps;
  }

  // Even parity at 300 baud; 300 baud is also the default searchBaudRate.
  public static BSerialHelper makeDefaultSerialHelper()
  {
    BSerialHelper sh = new BSerialHelper();
    sh.setParity(BSerialParity.even);
    sh.setBaudRate(BMbusBaudRate.baud300);
    return sh;
  }

  public static BPingMonitor makeDefaultPingMonitor()
  {
    BPingMonitor pm = new BPingMonitor();
    // Devices are pinged every 30 minutes by default.
    pm.setPingFrequency(BRelTime.makeMinutes(30));
    return pm;
  }

///////////////////////////////////////////////////////////////////////////
// Other
///////////////////////////////////////////////////////////////////////////

  public BAbstractMbusNetwork()
  {
    // Points MbusToolkit at a logger named after this network's log; started() sets it again.
    MbusToolkit.setLogger(Logger.getLogger(BAbstractMbusNetwork.this.getLog().getLogName()));
  }

  // Overrides only the interMessageDelay facets so the editor shows seconds and milliseconds
  // within 0 to one minute; every other slot keeps its declared facets.
  @Override
  public BFacets getSlotFacets(Slot slot)
  {
    if (slot == interMessageDelay)
    {
      String[] keys   = new String[] {"showSeconds", "showMilliseconds", "min", "max"};
      BIDataValue[] values = new BIDataValue[] { BBoolean.TRUE, BBoolean.TRUE, BRelTime.make(0), BRelTime.MINUTE };
      return BFacets.make(keys, values);
    }
    return super.getSlotFacets(slot);
  }

  /* Types used for modeling remote assets in the Workbench. */
  public Type getDeviceType()
  {
    return BMbusDevice.TYPE;
  }

  public Type getDeviceFolderType()
  {
    return BMbusDeviceFolder.TYPE;
  }

  // Each start re-applies logging and save monitoring and resets the search and test properties to
  // fixed values.
  @Override
  public void started()
    throws Exception
  {
    super.started();

    MbusToolkit.setLogger(Logger.getLogger(BAbstractMbusNetwork.this.getLog().getLogName()));

    // Subscribes to the job service so station saves can be tracked; stopped() undoes this.
    startStationMonitorSaving();


    // Overwrites the flags on the inherited ping, upload and download actions with 4 at every
    // start, replacing whatever flags they held.
    setFlags(ping, 4);
    setFlags(upload, 4);
    setFlags(download, 4);

    setSearchFcBitInUse(true);
    setSearchFcBitState(false);

    setTestMode(BMbusTestControl.inactive);

    if (getLog().isTraceOn())
      getLog().trace("*** Mbus Driver Started ***");



  }

  // super.stopped() runs first, then monitoring stops, which also calls noStationSaves and so
  // starts database restoration.
  @Override
  public void stopped()
    throws Exception
  {
    super.stopped();
    stopStationMonitorSaving();
  }

  /**
   * Creates the serial comm with a receiver configured with the bus collision bytes.
   *
   * @return the serial comm for this network
   */
  protected Comm makeComm()
  {
    // The receiver gets the collision bytes from collisionCsvBytes as they stand when the comm is
    // built.
    MbusCommReceiver  receiver    = new MbusCommReceiver();
    receiver.setCollisionHexBytes(getCollisionCsvBytes());

    return new MbusSerialComm(this, receiver, new MbusCommTransmitter());

  }

  /////////////////////////////////////////////////////////////////////////
  // Discover Operations
  /////////////////////////////////////////////////////////////////////////

  public BOrd doSubmitDeviceDiscoveryJob(BOrd prevJob)
  {
    // The previous job ord is handed to the new job before submission; submit(null) returns the
    // ord the action gives back.
    BMbusDeviceDiscoveryJob newJob = new BMbusDeviceDiscoveryJob(this);
    newJob.setPrevJob(prevJob);
    return newJob.submit(null);
  }

  public BOrd doSubmitHistoryImportDiscoveryJob(BOrd deviceOrd)
  {
    // The job gets this network's slot path ord and the device ord, not the components themselves.
    return new BMbusHistoryImportDiscoveryJob(this.getSlotPathOrd(), deviceOrd).submit(null);
  }

  // relatedOrdRefs: [0] = device ord, [1] = previous job ord (optional)
  public BOrd doSubmitPointDiscoveryJob(BOrdList relatedOrdRefs)
  {
    // An empty list is rejected; a list of one has no previous job, so index 1 defaults to
    // BOrd.NULL, and entries past index 1 are ignored.
    if (relatedOrdRefs.size() == 0)
      throw new RuntimeException("Expected 1 or 2 ords to submitPointDiscoveryJob - [0] = Device BOrd, [1] = Previous job BOrd");

    BOrd deviceOrd  = relatedOrdRefs.get(0);
    BOrd prevJobOrd = relatedOrdRefs.size() > 1 ? relatedOrdRefs.get(1) : BOrd.NULL;

    return new BMbusPointDiscoveryJob(this.getSlotPathOrd(), deviceOrd, prevJobOrd).submit(null);
  }

  // Subclasses name the license attribute that getLicenseFeature checks for their connection type.
  protected abstract String getLicenseConnectTypeName();

  // Checks the mbus feature through the license manager and then vetoes the feature if its
  // attribute for this subclass's connect type is false.
  public final Feature getLicenseFeature()
  {
    Feature f = Sys.getLicenseManager().checkFeature("tridium" ,"mbus");

    String[] keys = f.list();
    // Scans every attribute key; only a key equal to getLicenseConnectTypeName with a value of
    // false fails, and getb defaults a missing value to true, so an absent key never fails.
    for (int i = 0; i < keys.length; ++i)
      if (keys[i].equals(getLicenseConnectTypeName()) && !f.getb(keys[i], true))
        throw new FeatureNotLicensedException("Not licensed for " + getLicenseConnectTypeName());

    return f;
  }

  // Speclised actions for manually configured primary address 0-250 & FE scans
  public BOrd doSubmitSingleDeviceDiscoveryJob(BPrimaryDiscoverOptions discoveryOpts) {
    // Sets both ends of the options' address range to 254 so the search covers that one address,
    // whatever range the caller set.
    discoveryOpts.getAddrRange().setStart(254);
    discoveryOpts.getAddrRange().setEnd(254);

    BMbusPrimaryDeviceSearchJob  job = new BMbusPrimaryDeviceSearchJob(this);
    job.setDiscoveryOptions(discoveryOpts);
    // Marks the job as a single-device scan, unlike doSubmitPrimaryDiscoverRangeJob, which uses
    // the caller's range as given.
    job.setSingleDeviceScan(true);

    return job.submit(null);
  }

  public BOrd doSubmitPrimaryDiscoverRangeJob(BPrimaryDiscoverOptions primaryDiscoveryOpts) {
    BMbusPrimaryDeviceSearchJob job = new BMbusPrimaryDeviceSearchJob(this);
    job.setDiscoveryOptions(primaryDiscoveryOpts);
    return job.submit(null);
  }

  // Full secondary search job, driven entirely by the caller's options.
  public BOrd doSubmitFullSecondaryDiscoverJob(BSecondaryDiscoverOptions secDiscoveryOpts) {
    BMbusSecondaryDeviceSearchJob secondarySearchJob = new BMbusSecondaryDeviceSearchJob(this);
    secondarySearchJob.setDiscoveryOptions(secDiscoveryOpts);
    return secondarySearchJob.submit(null);
  }

  // Same options type as the full secondary search, but a BMbusSecondaryAddressScanJob does the
  // work.
  public BOrd doSubmitSecondaryAddressScanJob(BSecondaryDiscoverOptions secDiscoveryOpts) {
    BMbusSecondaryAddressScanJob secondarySearchJob = new BMbusSecondaryAddressScanJob(this);
    secondarySearchJob.setDiscoveryOptions(secDiscoveryOpts);
    return secondarySearchJob.submit(null);
  }

  // Returns BOrd.NULL when no job was submitted.
  public BOrd doSubmitPrimaryDiscoverJob(BEncodableList inputAddresses) {
    BOrd ord = BOrd.NULL;

    try {
      String[] deviceOrds = inputAddresses.toStringArray();

      BMbusDevice[] devices = new BMbusDevice[deviceOrds.length];

      // Each string is resolved as an ord relative to this network and cast to BMbusDevice; an
      // unresolvable ord or a non-device target throws and aborts the whole request.
      for (int i=0; i < deviceOrds.length; ++i)
        devices[i] = (BMbusDevice)BOrd.make(deviceOrds[i]).get(this);

      BMbusUpdateDevicesJob updateJob = new BMbusUpdateDevicesJob(this);
      updateJob.setDevicesToUpdate(devices);
      ord = updateJob.submit(null);

    } catch (Exception e) {
      // Failures are only logged, so callers see BOrd.NULL rather than an exception and no job is
      // submitted, even for the devices that did resolve.
      MbusToolkit.error("Error in Device discovery Job, String part ", e);
    }

    return ord;
  }

  public BOrd doSubmitAssignBaudRateJob(BMbusAssignBaudRateData data) {
    return new BMbusAssignBaudRateJob(this, data).submit(null);
  }

  // The job's ord is not returned, so callers of the action cannot track it.
  public void doAssignAddress(BInteger address) {
    new BMbusAssignAddressJob(this, address.getInt(), null).submit(null);
  }


  // Empties the detected-device list of the network database without touching the devices under
  // the network.
  public void doClearNetworkDatabase() {
    getNetworkDatabase().clearAllDetectedDevices();
  }



  // Does not call super.changed(); it only reacts to the timing properties and the receiver buffer
  // timeout.
  public void changed(Property prop, Context cx)
  {
    // Any of the four timing properties rebuilds the whole timings object from all four current
    // values.
    if (prop.equals(retryCount) || prop.equals(interMessageDelay) || prop.equals(responseTimeout) || prop.equals(initialisationDelay))
    {
      MBusTxTimings newTxTimings = new MBusTxTimings();
      // The BRelTime values are stored as newCopy() copies, so the timings object holds its own
      // instances.
      newTxTimings.initalisationDelay = (BRelTime)getInitialisationDelay().newCopy();
      newTxTimings.retryTransmission  = getRetryCount();
      newTxTimings.responseTimeout    = (BRelTime)getResponseTimeout().newCopy();
      newTxTimings.intermessageDelay  = getInterMessageDelay().getMillis();

      // The reference is replaced rather than the old object changed, so a sender still holding
      // the previous timings keeps using it.
      networkTxTimings = newTxTimings;
    }

    else if (prop.equals(receiverBufferResetTimeout))
    {
      // Before the station has started, descendantsStarted applies the timeout instead.
      if (Sys.isStationStarted()) {
        doUpdateReceiverResetTimeout();
      }
    }

  }

  /////////////////////////////////////////////////////////////////////////////////
  // Station Save Monitoring
  /////////////////////////////////////////////////////////////////////////////////

  protected void startStationMonitorSaving()
  {
    // Without a job service nothing is subscribed and saves are never seen as active.
    BJobService jobService = (BJobService)Sys.getService(BJobService.TYPE);

    // The isSubscribed check keeps a restart from subscribing to the same job service twice.
    if (jobService != null && !jobServiceMonitor.isSubscribed(jobService))
    {
      if (getLog().isTraceOn()) getLog().trace("*** MBus Driver -> Station Save Monitoring Started against "+jobService.getHandleOrd()+" ***");
      // The subscriber logs to this network's log from here on, in place of its own log.
      jobServiceMonitor.setLog(getLog());
      jobServiceMonitor.subscribe(jobService);
    }
  }

  protected void stopStationMonitorSaving()
  {
    jobServiceMonitor.unsubscribeAll();
    // Clears the active flag and starts database restoration, as when the last save finishes.
    noStationSaves();
  }

  // Writes happen under savesActiveLock while savesActive() reads the volatile field without it.
  public final void stationSavesActive()
  {
    synchronized(savesActiveLock)
    {
      savesActive = true;
    }
  }

  // Called by the subscriber whenever a recount finds no executing save job, so restoration can be
  // started many times.
  public final void noStationSaves()
  {
    synchronized(savesActiveLock)
    {
      savesActive = false;
    }

    // No station saves active: start the network database restoration
    getNetworkDatabase().startRestoration();
  }

  // Volatile so savesActive() sees the latest value without taking the lock.
  private volatile boolean savesActive = false;
  private Object savesActiveLock = new Object();
  public final boolean savesActive()
  {
    return savesActive;
  }

  /**
   * Subscribe to station save jobs and if so, take note but only if one or more station save jobs really are being
   * triggered.
   */
  protected final class StationSaveSubscriber extends Subscriber
  {
    /**
     * Replaces the default monitor log; checkOutstandingSaveJobs uses the log without a null
     * check.
     */
    public void setLog(Log log) {
      this.log = log;
    }

    /**
     * Events whose value is a job state change recount saves when the ordinal is 3, 4 or 5; events
     * whose value is a station save job either subscribe to it or recount.
     */
    public void event(BComponentEvent compEvt) {
      if  (compEvt.getValue().getType().is(BJobState.TYPE)) {
        switch (((BJobState)compEvt.getValue()).getOrdinal()) {
          // still executing
          case 1:
          // Ordinals 1 and 2 are the executing states that checkOutstandingSaveJobs counts, so no
          // recount is needed here.
          case 2:
            break;
          // Any other known ordinal triggers a recount against the event's source component.
          case 3:
          case 4:
          case 5:
            checkOutstandingSaveJobs(compEvt.getSourceComponent());
            break;
          // Unknown ordinals are only logged, at the level isLoggable(3) allows.
          default:
            if (log.isLoggable(3)) {
              log.error("StationSaveSubscriber - unknown event id state : " + ((BJobState)compEvt.getValue()).getOrdinal());
            }
        }
      } else if (compEvt.getValue().getType().is(BStationSaveJob.TYPE)) {
        // A station save job event with any id other than 0, 1 or 2 is ignored.
        switch (compEvt.getId()) {
          // Ids 0 and 2 recount against the source component.
          case 0:
          case 2:
            checkOutstandingSaveJobs(compEvt.getSourceComponent());
            break;
          case 1:
            // Id 1 subscribes to the new save job at depth 2, so its state changes arrive here,
            // and marks saves active right away.
            jobServiceMonitor.subscribe((BComponent)compEvt.getValue(), 2);
            stationSavesActive();
            if (log != null && log.isTraceOn()) {
              log.trace("Awaiting station save state updates");
            }
        }
      }
    }

    /**
     * Recounts from the children of jobSrv rather than trusting the event, so the flag matches the
     * jobs actually present.
     */
    public void checkOutstandingSaveJobs(BComponent jobSrv) {
      if (log.isTraceOn()) { log.trace("Checking for save station job completions"); }

      int totalExecuting = 0;

      // Only BStationSaveJob children are counted; other jobs under the same parent are ignored.
      Object[] saveJobs = jobSrv.getChildren(BStationSaveJob.class);
      for (int i=0; i < saveJobs.length; ++i) {
        BStationSaveJob saveJob = (BStationSaveJob)saveJobs[i];

        // Ordinals 1 and 2 count as executing; for example two save jobs in states 1 and 5 leave
        // totalExecuting at 1 and keep saves active.
        switch (saveJob.getJobState().getOrdinal()) {
          case 1:
          case 2:
            ++totalExecuting;
            break;
        }
      }

      // Zero executing jobs, including no save jobs at all, ends the active state and starts
      // database restoration.
      if (totalExecuting == 0) {
        if (log.isTraceOn()) { log.trace("No station saves are active"); }
        noStationSaves();
      } else {
        if (log.isTraceOn()) { log.trace(totalExecuting + " station saves are active"); }
        stationSavesActive();
      }
    }

    /**
     * Default log, used until startStationMonitorSaving passes in the network's log.
     */
    protected Log log = Log.getLog("MBusStationSaveMonitor");
  }

  // One subscriber per network, reused across stop and start; stopStationMonitorSaving
  // unsubscribes everything from it.
  protected final StationSaveSubscriber jobServiceMonitor = new StationSaveSubscriber();


  ////////////////////////////////////////////////////////////////////////
  // Request State
  ////////////////////////////////////////////////////////////////////////

  /**
   * Waits until the comms are free (or already held by lockObject) and then takes the
   * exclusive send lock for lockObject.
   * @param lockObject -- Object to lock sends against
   */
  public final void lockSends(Object lockObject) {
    // All checks and changes of the holder happen under sendLock, which is also the monitor
    // waiters sleep on.
    synchronized (sendLock) {
      // Re-entry by the current holder returns at once without any count, so one unlockSends
      // releases it however many times it was locked.
      if (sendActiveLock == lockObject) return;
      // Loops because notifyAll wakes every waiter and only one can take the lock; the others see
      // a holder again and go back to waiting.
      do {
        if (sendActiveLock == lockObject) return;
        if (getLog().isTraceOn()) {
          getLog().trace(BAbsTime.now().encodeToString()+":Waiting for exclusive comms lock against " + lockObject);
        }
        // A null lockObject never holds the lock: with no holder the first check returns, and
        // otherwise it waits and then stores null.
        if (sendActiveLock !=null) {
          try {
            // An interrupt is swallowed and the loop keeps waiting until the lock is free.
            sendLock.wait();
          } catch (InterruptedException ignore) { }
        }
      } while (sendActiveLock != null);
      // Reached only with no holder, so the caller becomes the sole holder.
      sendActiveLock = lockObject;
      if (getLog().isTraceOn()) {
        getLog().trace(BAbsTime.now().encodeToString()+":Exclusive comms locked against " + lockObject);
      }
    }
  }

  /**
   * Releases the exclusive send lock if it is held by lockObject.
   * @param lockObject -- Object the sends were locked against
   */
  public final void unlockSends(Object lockObject) {
    synchronized (sendLock) {
      // Calls from any object other than the holder do nothing, so a caller cannot release another
      // caller's lock.
      if (sendActiveLock == lockObject) {
        if (getLog().isTraceOn()){
          getLog().trace(BAbsTime.now().encodeToString()+":Exclusive comms released against " + lockObject);
        }
        sendActiveLock = null;
        // Wakes all waiters in lockSends, which re-check the holder in their loop.
        sendLock.notifyAll();
      }
    }
  }

  /**
   * Sends using the currently active timings against the current lock holder.
   *
   * @param msg message to send
   * @param minTxRxTime extra time added to the response timeout
   * @return the response
   */
  public final Message sendMBusSyncActiveParams(Message msg, long minTxRxTime) {
    // Passes the current holder as the lock object, so lockSends returns at once, and reuses the
    // timings of the last sendMBusSync, or the network timings if there has been none.
    return sendMBusSync(activeTxTimings, sendActiveLock, msg, minTxRxTime);
  }

  /**
   * Locks sends against lockObject and sends the message with the given timings.
   * @param txTimings - Timings and retry count to send with
   * @param lockObject - Object to lock sends against
   * @param msg - Message to send
   * @param minTxRxTime - Extra time added to the response timeout
   * @return the response
   */
  public final Message sendMBusSync(MBusTxTimings txTimings, Object lockObject, Message msg, long minTxRxTime) {
    // Blocks until lockObject holds the lock; this method never releases it, so the caller must
    // call unlockSends when its exchange is done.
    lockSends(lockObject);
    Message result;
    // The wait is minTxRxTime plus the timings' response timeout, both in milliseconds.
    long responseTimeout = minTxRxTime;
    responseTimeout += txTimings.responseTimeout.getMillis();


    if (getLog().isTraceOn()) {
      getLog().trace(BAbsTime.now().encodeToString()+":DynamicResponseTimeout " + responseTimeout +"ms");
    }
    // The send runs inside sendLock, so lockSends and unlockSends calls from other threads block
    // until it returns.
    synchronized (sendLock) {
      // Both branches record the timings as active and send the same way; they differ only in the
      // trace or warning they log.
      if (sendActiveLock == lockObject) {
        if (getLog().isTraceOn()) {
          getLog().trace(BAbsTime.now().encodeToString()+":Exclusive comms sending against " + lockObject);
        }
        // Recording the timings lets sendMBusSyncActiveParams and getActiveTxTimings reuse them
        // for the holder's later sends.
        activeTxTimings = txTimings;
        result = sendSync(msg, BRelTime.make(responseTimeout), activeTxTimings.retryTransmission);
      } else {
        if (getLog().isLoggable(2)) {
          getLog().warning(BAbsTime.now().encodeToString()+":Exclusive comms sending (locking failed against " + lockObject + ")");
        }
        activeTxTimings = txTimings;
        result = sendSync(msg, BRelTime.make(responseTimeout), activeTxTimings.retryTransmission);
      }
    }

    return result;
  }
  ///////////////////////////////////////////////////////////////////////////////
  // Data Members
  ///////////////////////////////////////////////////////////////////////////////
  private volatile Object sendLock       = new Object();
  // The object that currently holds the exclusive send lock, or null when sends are free.
  private volatile Object sendActiveLock = null;
  // Timings of the most recent sendMBusSync; not volatile and read outside the lock by
  // getActiveTxTimings.
  private MBusTxTimings   activeTxTimings;
  {
    // Runs as an instance initializer, before the constructor body and before the declaration of
    // networkTxTimings below, so it gives networkTxTimings its default-constructed MBusTxTimings
    // itself. activeTxTimings therefore starts as the same object, and changed() later swaps
    // networkTxTimings for a new instance without touching activeTxTimings, so active timings only
    // pick up edited properties on the next sendMBusSync with fresh timings.
    networkTxTimings = new MBusTxTimings();
    activeTxTimings = getTxTimingsReference();
  }

  public MBusTxTimings getActiveTxTimings() {
    return activeTxTimings;
  }

  // Returns the current holder without locking, so the value can change right after it is read.
  public Object getSendLockActive() {
    return sendActiveLock;
  }

  // Replaced as a whole by changed(); subclasses and callers of getTxTimingsReference get the
  // current instance, not a live view.
  protected MBusTxTimings networkTxTimings;

  public MBusTxTimings getTxTimingsReference() {
    return networkTxTimings;
  }

  // Static, so a single test meter number is shared by every network in the same JVM.
  public static int getCurrentTestMeterNumber() {
    return currentTestMeterNumber;
  }

  public static void setCurrentTestMeterNumber(int input) {
    currentTestMeterNumber = input;
  }
  // Package-private, so code in this package can also change it without the setter.
  static int currentTestMeterNumber = 0;

}
