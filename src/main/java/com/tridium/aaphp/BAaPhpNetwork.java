/*
 * Base serial network for AaPhp devices. The constructor sets its communication defaults, and it
 * keeps the parameters last used for learn, send, receive and terminal command jobs. It also
 * supplies the Comm that carries messages. Subclasses must implement translateAddress, which
 * devices call to turn their configured address into the address used on the wire. Device
 * discovery is an action that the framework routes to doSubmitDeviceDiscoveryJob, which runs a
 * learn devices job against this network and returns its ord.
 */
package com.tridium.aaphp;

import com.tridium.aaphp.comm.AaPhpComm;
import com.tridium.aaphp.comm.AaPhpCommReceiver;
import com.tridium.aaphp.datatypes.BAaPhpLearnDevicesParameter;
import com.tridium.aaphp.datatypes.BAaPhpRecvFileParam;
import com.tridium.aaphp.datatypes.BAaPhpSendFileParam;
import com.tridium.aaphp.job.BAaPhpLearnDevicesJob;
import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.serial.BSerialNetwork;

import javax.baja.license.Feature;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base AaPhp Network
 */
public abstract class BAaPhpNetwork
  extends BSerialNetwork
{
////////////////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////////////////

  /**
   * Last Learn Param.
   */
  public static final Property lastLearnParam = newProperty(2052, new BAaPhpLearnDevicesParameter(), null);
  /**
   * Stored value only; apart from these accessors, nothing in this class reads or writes it.
   */
  public BAaPhpLearnDevicesParameter getLastLearnParam() { return (BAaPhpLearnDevicesParameter)get(lastLearnParam); }
  public void setLastLearnParam(BAaPhpLearnDevicesParameter b) { set(lastLearnParam, b, null); }

  /**
   * Last SendFile Param.
   */
  public static final Property lastSendFileParam = newProperty(2052, new BAaPhpSendFileParam(), null);
  public BAaPhpSendFileParam getLastSendFileParam() { return (BAaPhpSendFileParam)get(lastSendFileParam); }
  public void setLastSendFileParam(BAaPhpSendFileParam b) { set(lastSendFileParam, b, null); }
  
  /**
   * Last RecvFile Param.
   */
  public static final Property lastRecvFileParam = newProperty(2052, new BAaPhpRecvFileParam(), null);
  public BAaPhpRecvFileParam getLastRecvFileParam() { return (BAaPhpRecvFileParam)get(lastRecvFileParam); }
  public void setLastRecvFileParam(BAaPhpRecvFileParam b) { set(lastRecvFileParam, b, null); }
  
  /**
   * Last Terminal Commands FileOrd.
   */
  public static final Property lastTerminalCommandsFileOrd = newProperty(
    2052,
    BOrd.make("local:|file:!/GatherSetupInfoScript.xml"), BFacets.make("allowLocalAccess", BBoolean.TRUE));
  /**
   * Defaults to GatherSetupInfoScript.xml at the root of the station's local file space, and the
   * allowLocalAccess facet permits that local ord.
   */
  public BOrd getLastTerminalCommandsFileOrd() { return (BOrd)get(lastTerminalCommandsFileOrd); }
  public void setLastTerminalCommandsFileOrd(BOrd b) { set(lastTerminalCommandsFileOrd, b, null); }

////////////////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////////////////
  
  /**
   * Submit A Device Discovery job.
   */
  public static final Action submitDeviceDiscoveryJob = newAction(4, new BAaPhpLearnDevicesParameter(), null);
  public BOrd submitDeviceDiscoveryJob(BAaPhpLearnDevicesParameter param) { return (BOrd)invoke(submitDeviceDiscoveryJob, param, null); }
  
////////////////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAaPhpNetwork.class);

////////////////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////////////////

  public BAaPhpNetwork()
  {
    // Each request waits 2 seconds for a reply and is retried twice. The serial port starts as
    // COM1, which must be changed on hosts that have no such port.
    setResponseTimeout(BRelTime.makeSeconds(2));
    setRetryCount(2);
    getSerialPortConfig().setPortName("COM1");
    setFlags(ping, 4);
    setFlags(upload, 4);
    setFlags(download, 4);
  }

////////////////////////////////////////////////////////////////////////////
// Licensing
////////////////////////////////////////////////////////////////////////////
  
  public final Feature getLicenseFeature()
  {
    // Looks up, from the station license manager, the feature this driver is licensed under.
    return Sys.getLicenseManager().getFeature("tridium", "aaphp");
  }
  
////////////////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////////////////

  public Type getDeviceType() { return BAaPhpDevice.TYPE; }
  /**
   * Together with getDeviceType, this tells the framework which device and folder types belong
   * under this network; subclasses override both.
   */
  public Type getDeviceFolderType() { return BAaPhpDeviceFolder.TYPE; }
  
////////////////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////////////////

  @Override
  public void started()
    throws Exception
  {
    super.started();
  }

  @Override
  public void stopped()
    throws Exception
  {
    super.stopped();
  }

  @Override
  public void changed(Property property, Context context)
  {
    // The base network handles the change first, and nothing further is done here for any
    // property.
    super.changed(property, context);

    if (!isRunning()) return;

  }

////////////////////////////////////////////////////////////////////////////
// Component Tree
////////////////////////////////////////////////////////////////////////////

  @Override
  protected Comm makeComm() { return new AaPhpComm(this, new AaPhpCommReceiver()); }

////////////////////////////////////////////////////////////////////////////
// Discovery
////////////////////////////////////////////////////////////////////////////

  public abstract int translateAddress(int address);
  
  /**
   * Builds a learn devices job for this network with the given parameters; submit(null) starts it
   * and returns the job ord.
   */
  public BOrd doSubmitDeviceDiscoveryJob(BAaPhpLearnDevicesParameter param)
  {
    BAaPhpLearnDevicesJob job = new BAaPhpLearnDevicesJob(this, param);
    return job.submit(null);
  }
  
}
