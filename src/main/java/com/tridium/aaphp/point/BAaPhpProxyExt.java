/*
 * Base proxy extension shared by AaPhp points. It holds the attribute ord and poll frequency,
 * decides read-only or read-write from the parent point, and turns a poll into a call to
 * pollForData, which subclasses override to reach the device. Helpers report which kind of status
 * value the parent point carries and the translated device address that requests use. The
 * forceRead action polls on the network's async queue, while forceWrite runs the framework's write
 * directly.
 */
package com.tridium.aaphp.point;

import com.tridium.aaphp.BAaPhpDevice;
import com.tridium.aaphp.BAaPhpNetwork;
import com.tridium.aaphp.datatypes.BAaPhpDefaultOrd;
import com.tridium.aaphp.datatypes.BAaPhpOrd;
import com.tridium.aaphp.messages.AaPhpMessageConst;
import com.tridium.basicdriver.point.BBasicProxyExt;
import com.tridium.basicdriver.util.BIBasicPollable;

import javax.baja.control.BIWritablePoint;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.log.Log;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base AaPhp proxy extension.
 */
public abstract class BAaPhpProxyExt extends BBasicProxyExt implements BIBasicPollable, AaPhpMessageConst {

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  ////////////////////////////////////////////////////////////////
  // Property "aaPhpOrd"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>aaPhpOrd</code> property.
   * @see com.tridium.aaphp.point.BAaPhpProxyExt#getAaPhpOrd
   * @see com.tridium.aaphp.point.BAaPhpProxyExt#setAaPhpOrd
   */
  public static final Property aaPhpOrd = newProperty(0, BAaPhpDefaultOrd.make("aaphp:|"), null);
  
  public BAaPhpOrd getAaPhpOrd() { return (BAaPhpOrd)get(aaPhpOrd); }
  
  public void setAaPhpOrd(BAaPhpOrd v) { set(aaPhpOrd,v,null); }

////////////////////////////////////////////////////////////////
// Property "pollFrequency"
////////////////////////////////////////////////////////////////

  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);

  /**
   * Overrides the framework getter so the poll rate comes from this extension's own pollFrequency
   * property, which defaults to normal.
   */
  @Override
  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }
  public void setPollFrequency(BPollFrequency v) { set(pollFrequency,v,null); }

////////////////////////////////////////////////////////////////
// Action "forceRead"
////////////////////////////////////////////////////////////////

  public static final Action forceRead = newAction(0,null);

  public void forceRead() { invoke(forceRead,null,null); }

////////////////////////////////////////////////////////////////
// Action "forceWrite"
////////////////////////////////////////////////////////////////

  public static final Action forceWrite = newAction(0,null);

  public void forceWrite() { invoke(forceWrite,null,null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAaPhpProxyExt.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on

  public final BAaPhpNetwork     getAaPhpNetwork()     { return (BAaPhpNetwork)getNetwork(); }
  public final BAaPhpDevice      getAaPhpDevice()      { return (BAaPhpDevice)getDevice(); }
  public final BAaPhpPointDeviceExt getAaPhpPointDeviceExt() { return (BAaPhpPointDeviceExt)getDeviceExt(); }

  public Type getDeviceExtType() { return BAaPhpPointDeviceExt.TYPE; }

  public BReadWriteMode getMode() { 
    // Only a writable parent point gets readWrite; every other parent gives readonly.
    if (getParent() instanceof BIWritablePoint)
    {      
      return BReadWriteMode.readWrite; 
    }
    return BReadWriteMode.readonly;
  }

  public void poll() { 
    // Unoperational extensions skip polling, so pollForData is not reached from here for them.
    if (isUnoperational()) return;
    pollForData(); 
  }

  /**
   * A no-op in the base class; subclasses supply the device read.
   */
  protected void pollForData() { return; }

  /**
   * The kind is read from the parent point's out status value on every call, so it follows the
   * point class rather than a stored setting. Subclasses use these tests to choose their decode
   * and encode paths.
   */
  protected boolean isBoolean() { return getParentPoint().getOutStatusValue() instanceof BStatusBoolean; }
  protected boolean isNumeric() { return getParentPoint().getOutStatusValue() instanceof BStatusNumeric; }
  protected boolean isString() { return getParentPoint().getOutStatusValue() instanceof BStatusString; }
  protected boolean isEnum() { return getParentPoint().getOutStatusValue() instanceof BStatusEnum; }

  public int getDeviceAddress()
  {
    BAaPhpDevice device = (BAaPhpDevice)getDevice();
    // The network translates the device's configured address into the address placed in requests.
    return ((BAaPhpNetwork)device.getNetwork()).translateAddress(device.getAddress());
  }

  Log getLog()
  {
    try
    {
      // Falls back to a fixed log when the network lookup or cast fails.
      return getAaPhpNetwork().getLog();
    }
    catch(Exception e)
    {
      return Log.getLog("pup.x");
    }
  }

  public void doForceRead()
  {
    System.out.println("doForceRead()");
    // Posting keeps the device read off the action's calling thread, and poll still applies the
    // unoperational check when the task runs.
    getAaPhpNetwork().postAsync(new Runnable() { public void run() { poll(); }});
  }

  public void doForceWrite()
  {
    try
    {
      // A null context is passed, and any failure is printed instead of being raised to the action
      // caller.
      write((Context)null);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
}
