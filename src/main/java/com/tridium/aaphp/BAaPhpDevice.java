/*
 * Base class for AaPhp field devices on a serial network. It stores the device's address and
 * settings as properties and turns each action into a job or message sent to that address. Every
 * job and message first passes getAddress() through the parent network's translateAddress to get
 * the address used on the wire. The framework routes each action to its matching do method and
 * returns the ord of the job that method submits. doPing first tries to read alarms and falls back
 * to a Say Hello request. A time sync is sent when the device starts and when a ping succeeds on a
 * device that is down.
 */
package com.tridium.aaphp;

import com.tridium.aaphp.datatypes.BAaPhpGatherSetupInfoJobParam;
import com.tridium.aaphp.datatypes.BAaPhpRecvFileJobParam;
import com.tridium.aaphp.datatypes.BAaPhpSendFileJobParam;
import com.tridium.aaphp.job.BAaPhpGatherSetupInfoJob;
import com.tridium.aaphp.job.BAaPhpReadFileJob;
import com.tridium.aaphp.job.BAaPhpVirtualTerminalJob;
import com.tridium.aaphp.job.BAaPhpWriteFileJob;
import com.tridium.aaphp.messages.AaPhpSayHelloRequest;
import com.tridium.aaphp.messages.AaPhpSayHelloResponse;
import com.tridium.aaphp.messages.AaPhpTimeSyncRequest;
import com.tridium.aaphp.point.BAaPhpPointDeviceExt;
import com.tridium.aaphp.util.AaPhpFileSupport;
import com.tridium.aaphp.util.BAaPhpNativeEventsProcessor;
import com.tridium.basicdriver.BBasicDevice;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBlob;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * A base class for the AaPhp parent devices.
 */
public abstract class BAaPhpDevice
  extends BBasicDevice
{
////////////////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////////////////
  
  /**
   * Address
   */
  public static final Property address = newProperty(0, 0,   BFacets.makeInt(null, 0x0, 0xff, 16));
  /**
   * Subclasses may redeclare the address property and override this getter. Every job and message
   * here reads the address through getAddress, so an override changes where they are sent. The
   * base facets limit the value to 0 through 0xff.
   */
  public int getAddress() { return getInt(address); }
  public void setAddress(int value) { setInt(address, value, null); }
  
  /**
   * Child Aa Php Points.
   */
  public static final Property points = newProperty(0, new BAaPhpPointDeviceExt(), null);
  public BAaPhpPointDeviceExt getPoints() { return (BAaPhpPointDeviceExt)get(points); }
  public void setPoints(BAaPhpPointDeviceExt value) { set(points, value, null); }

  /**
   * AaPhp Alarm Information.
   */
  public static final Property aaPhpAlarmInfo = newProperty(0, new BAaPhpNativeEventsProcessor(), null);
  /**
   * Alarm processor whose readAaPhpAlarms result decides which branch doPing takes.
   */
  public BAaPhpNativeEventsProcessor getAaPhpAlarmInfo() { return (BAaPhpNativeEventsProcessor)get(aaPhpAlarmInfo); }
  public void setAaPhpAlarmInfo(BAaPhpNativeEventsProcessor value) { set(aaPhpAlarmInfo, value, null); }

  /**
   * Inter-Message Delay used in terminal mode.
   */
  public static final Property terminalModeInterMessageDelay = newProperty(0, BRelTime.make(200L), BFacets.make("showMilliseconds", BBoolean.TRUE));
  /**
   * Defaults to 200 milliseconds, and the facet shows it with millisecond precision.
   */
  public BRelTime getTerminalModeInterMessageDelay() { return (BRelTime)get(terminalModeInterMessageDelay); }
  public void setTerminalModeInterMessageDelay(BRelTime value) { set(terminalModeInterMessageDelay, value, null); }
  
  /**
   * Allow Time Sync.
   */
  public static final Property allowTimeSync = newProperty(0, true, null);
  /**
   * When this is false, doSyncTime sends nothing. That also stops the syncs triggered by started
   * and by pingOk on recovery.
   */
  public boolean getAllowTimeSync() { return getBoolean(allowTimeSync); }
  public void setAllowTimeSync(boolean b) { setBoolean(allowTimeSync, b, null); }
  
  /**
   * Get Recent SetupInfo File.
   */
  public final static Property recentSetupInfoFileOrd = newProperty(
    2117,
    BOrd.NULL, null);
  /**
   * Passed to the gather setup info job when that job is submitted; nothing in this class writes
   * it.
   */
  public BOrd getRecentSetupInfoFileOrd() { return (BOrd)get(recentSetupInfoFileOrd); }
  public void setRecentSetupInfoFileOrd(BOrd b) { set(recentSetupInfoFileOrd, b, null); }
    
  /**
   * Earlier SetupInfo File.
   */
  public static final Property earlierSetupInfoFileOrd = newProperty(
    2117,
    BOrd.NULL, null);
  public BOrd getEarlierSetupInfoFileOrd() { return (BOrd)get(earlierSetupInfoFileOrd); }
  public void setEarlierSetupInfoFileOrd(BOrd b) { set(earlierSetupInfoFileOrd, b, null); }
  
////////////////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////////////////
  
  /**
   * Submit Send File Job
   */
  public static final Action submitSendFileJob = newAction(4, new BAaPhpSendFileJobParam(), null);
  /**
   * Returns the ord of the write job that doSubmitSendFileJob submits.
   */
  public BOrd submitSendFileJob(BAaPhpSendFileJobParam param) { return (BOrd)invoke(submitSendFileJob, param, null); }

  /**
   * Submit Recv File Job
   */
  public static final Action submitRecvFileJob = newAction(4, new BAaPhpRecvFileJobParam(), null);
  public BOrd submitRecvFileJob(BAaPhpRecvFileJobParam param) { return (BOrd)invoke(submitRecvFileJob, param, null); }
  
  /**
   * Virtual Terminal Job
   */
  public static final Action submitVirtualTerminalJob = newAction(4, null);
  public BOrd submitVirtualTerminalJob() { return (BOrd)invoke(submitVirtualTerminalJob, null, null); }
  
  /**
   * Time Sync
   */
  public static final Action syncTime = newAction(0, null);
  /**
   * Returns nothing; the work is done by doSyncTime.
   */
  public void syncTime() { invoke(syncTime, null, null); }

  /**
   * Gather Setup Info Job
   */
  public static final Action submitGatherSetupInfoJob = newAction(4, new BAaPhpGatherSetupInfoJobParam(), null);
  public BOrd submitGatherSetupInfoJob(BAaPhpGatherSetupInfoJobParam gatherSetupInfoJobParam) { return (BOrd)this.invoke(submitGatherSetupInfoJob, gatherSetupInfoJobParam, null); }

////////////////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAaPhpDevice.class);
  /**
   * Lexicon for the aaphp module, shared as a static field by all devices.
   */
  public static Lexicon LEXICON = Lexicon.make("aaphp");

////////////////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////////////////

  public BAaPhpDevice()
  {
    setFlags(upload, 4);
    setFlags(download, 4);
  }

////////////////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////////////////

  public final BAaPhpNetwork getAaPhpNetwork() { return (BAaPhpNetwork) getNetwork(); }

  /**
   * Tells the driver framework which network type this device must sit under; the cast in
   * getAaPhpNetwork relies on that.
   */
  public Type getNetworkType() { return BAaPhpNetwork.TYPE; }

  @Override
  public void started()
    throws Exception
  {
    super.started();
    // Runs after super.started so the base start-up finishes before the time sync is sent through
    // the network.
    syncTime();
  }

  public void doPing()
  {
    // A true result counts as proof that the device answered, so no Say Hello traffic is added.
    if (getAaPhpAlarmInfo().readAaPhpAlarms())
    {
      // AaPhp Alarms counts as a successful ping.
      pingOk();
    }
    else
    {
      // If there were none, we need to send an AaPhp Say Hello Request.
      simplePing();
    }
  }

  /**
   * Basic Ping.
   */
  public void simplePing()
  {
    BAaPhpNetwork network = (BAaPhpNetwork) getNetwork();
    AaPhpSayHelloRequest req = null;
    AaPhpSayHelloResponse rsp = null;
    
    try
    {
      // The request carries the translated address, not the raw property value.
      req = new AaPhpSayHelloRequest(network.translateAddress(getAddress()));
      rsp = (AaPhpSayHelloResponse)network.sendSync(req);

      // A null response from sendSync is treated as a timeout.
      if (rsp != null) { pingOk(); } else { pingFail("AaPhp timeout"); }
    }
    catch(Exception e) { pingFail("Caught exception: " + e); e.printStackTrace(); }
    finally { network = null; } 
  }
  
  /**
   * Override pingOk to sync time
   */
  @Override
  public void pingOk()
  {
    // Checked before super.pingOk so the test sees the state from before this successful ping. A
    // device that comes back from down therefore gets its clock synced on recovery.
    if (isDown()) {
      //  Sync up our clock in our device now or defer?
      doSyncTime();

    }
    super.pingOk();
      
  }

  /**
   * Submit send file job
   */
  public BOrd doSubmitSendFileJob(BAaPhpSendFileJobParam param)
  {
    // BBlob.DEFAULT means no bytes came with the parameter. In that case the bytes are loaded from
    // the send parameter's source ord.
    BBlob aaphpBytes = param.getFileBytes();

    if (aaphpBytes.equals(BBlob.DEFAULT))
    {
      aaphpBytes = AaPhpFileSupport.getFirmwareBlob(param.getSendFileParam().getSource());
    }
    
    // The job receives the network, the translated address, the bytes and the destination;
    // submit(null) starts it and returns its ord.
    return new BAaPhpWriteFileJob((BAaPhpNetwork) getNetwork(), getAaPhpNetwork().translateAddress(getAddress()), aaphpBytes, param.getSendFileParam().getDestination()).submit(null);
  }

  /**
   * Submit receive file job
   */
  public BOrd doSubmitRecvFileJob(BAaPhpRecvFileJobParam params) throws Exception
  {
    // Reads from the source on the device into the destination, also passing the parameter's
    // output stream for the server.
    return new BAaPhpReadFileJob((BAaPhpNetwork) getNetwork(), getAaPhpNetwork().translateAddress(getAddress()),
                                 params.getRecvFileParam().getSource(), params.getRecvFileParam().getDestination(),
                                 params.getOutputStreamForServer()).submit(null);
  }
  
  /**
   * Submit Virtual Terminal Job
   */
  public BOrd doSubmitVirtualTerminalJob(Context cx)
  {
    // Unlike the file jobs, this job receives the device itself and is submitted with the caller's
    // context.
    return new BAaPhpVirtualTerminalJob(this).submit(cx);
  }

  /**
   * Sync up the time in our aaphp device.
   */
  public void doSyncTime()
  {
    // The station's current time from BAbsTime.now() is sent synchronously, and the response is
    // not examined.
    if (getAllowTimeSync())
    {
      // Want to set the time, go for it.
      AaPhpTimeSyncRequest req = new AaPhpTimeSyncRequest(getAaPhpNetwork().translateAddress(getAddress()), BAbsTime.now());
      getAaPhpNetwork().sendSync(req);
    }
  }

  /**
   * Shared context passed when the gather setup info job is submitted; its toString gives it a
   * readable name.
   */
  public final static BasicContext CONTEXT_DEVICE_GATHER_CHANGES_ACTION = new BasicContext() {
    public String toString() { return "DeviceGatherChangesAction"; }
  };

  /**
   * Gather Setup Info Job
   */
  public BOrd doSubmitGatherSetupInfoJob(BAaPhpGatherSetupInfoJobParam gatherSetupInfoJobParam) throws Exception
  {
    BBlob terminalCommandsBytes = gatherSetupInfoJobParam.getTerminalCommandsfileBlob();

    // Same fallback as the send file job: an empty default blob means the terminal commands are
    // loaded from the parameter's ord.
    if (terminalCommandsBytes.equals(BBlob.DEFAULT))
    {
      terminalCommandsBytes = AaPhpFileSupport.getFirmwareBlob(gatherSetupInfoJobParam.getTerminalCommandsFileOrd());
    }

    // Besides the commands, the job receives the server output stream, the results file ord and
    // the current recent setup info ord.
    return new BAaPhpGatherSetupInfoJob(this, terminalCommandsBytes,
                                        gatherSetupInfoJobParam.getOutputStreamForServer(), gatherSetupInfoJobParam.getResultsFileOrd(),
                                        getRecentSetupInfoFileOrd()).submit(CONTEXT_DEVICE_GATHER_CHANGES_ACTION);
  }
}
