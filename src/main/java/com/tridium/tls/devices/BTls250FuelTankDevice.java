/*
 * Represents one tank on a TLS-250 console as a driver device, and judges whether it is reachable
 * by asking the console for that tank's inventory report. doPing hands the work to
 * pingForeignHardware, and its boolean result picks pingOk or pingFail. pingForeignHardware reads
 * and clears the inherited pollSinceLastPingFlag, so a poll since the last ping lets one ping pass
 * without traffic. A real request is only possible once tankNumber holds a non-zero value.
 */
package com.tridium.tls.devices;

import com.tridium.basicdriver.message.Message;
import com.tridium.tls.BTlsConsole;
import com.tridium.tls.BTlsDevice;
import com.tridium.tls.messages.Tls250InventoryReport;
import com.tridium.tls.messages.Tls250InventoryReportResponse;
import com.tridium.tls.point.BTls250PointDeviceExt;

import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTls250FuelTankDevice
  extends BTlsDevice
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

/*<properties>*/

  public int getTankNumber() { return getInt(tankNumber); }

  /**
   * The tank number selects which tank the ping request asks about; the default of 0 makes every
   * ping that reaches the request step fail.
   */
  public void setTankNumber(int v) { setInt(tankNumber, v, null); }

  /**
   * Slot for the <code>tankNumber</code> property.
   */

  public static final Property tankNumber = BComplex.newProperty(0,0, BFacets.make("precision",BInteger.make(0)));

  public BTls250PointDeviceExt getPoints() { return (BTls250PointDeviceExt)get(points); }

  public void setPoints(BTls250PointDeviceExt v) { set(points,v,null); }

  /**
   * Slot for the <code>points</code> property.
   */

  public static final Property points = BComplex.newProperty(0,new BTls250PointDeviceExt(),null);

/*</properties>*/

  /////////////////////////////////////////////////////////////////
// Constructor
/////////////////////////////////////////////////////////////////

/*<ctor>*/

  public BTls250FuelTankDevice()
  {
  }

/*</ctor>*/

  /////////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////////

/*<type>*/

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BTls250FuelTankDevice.class);

/*</type>*/

  /////////////////////////////////////////////////////////////////
// Ping
/////////////////////////////////////////////////////////////////

  /**
   * Called from monitor ping and upon a oneShotPing action.
   */
  
  public void doPing()
  {
     // ping should only be executed if it is not disabled and at least one poll has 
     // NOT occurred since last ping
     if(pingForeignHardware())
     {
       pingOk();
     }
     else
     {
       // The failure text comes from the lexicon key "pingFail", so every kind of failure (no tank
       // number, no reply, wrong reply) gives the same message.
       pingFail(getLexicon().getText("pingFail"));  
     }        
  }
  
  /**
   * Checks to make sure that the foreign hardware send a message to acknowledge us.  
   * 
   * pingOk gets called in doPing
   */
  
  public boolean pingForeignHardware()
  {
    BTlsConsole network = network();   
    // Tracing needs both the network log at trace level and the word "ping" somewhere in this
    // device's user data, so it can be turned on for single devices.
    boolean pingDebug = network.getLog().isTraceOn() && getUserData().indexOf("ping") != -1;
    // For a network named TlsNet and a device named Tank1 this gives "TlsNet|Tank1", used only in
    // trace text.
    String myId = network.getName() + "|" + getName();
    if(pingDebug)
    {
      network.getLog().trace("BTlsDevice entered ping method for " + myId);  
    } 

    if(!getMonitor().getPingEnabled())
    {
      // With ping disabled the method still reports success, so doPing calls pingOk; the flag is
      // cleared here too.
      pollSinceLastPingFlag = false;
      if(pingDebug)
      {
        network.getLog().trace("BTlsDevice ping disabled.. ping skipped for " + myId);  
      }
      return true;
    }
    if(pollSinceLastPingFlag)
    {
      // Clearing the flag means the next ping sends a real request unless a poll sets the flag
      // again first.
      pollSinceLastPingFlag = false; 
      if(pingDebug)
      {
        network.getLog().trace("BTlsDevice ping skipped for " + myId);  
      }
      return true;
    }
    
    int tankNumber = getTankNumber();
    
    // The property defaults to 0, so an unconfigured tank fails without any traffic; this trace
    // line is written whether or not pingDebug is set.
    if(tankNumber == 0)
    {
      network.getLog().trace("BTlsDevice ping skipped for " + myId + "... tankNumber not initiaized");  
      return false;
    }
    else
    {    
      Message pingMessage = new Tls250InventoryReport(tankNumber); 
      // sendSync waits for the reply. For tank 3, a Tls250InventoryReport(3) request must come
      // back as a Tls250InventoryReportResponse; no reply, or a reply of any other type, counts as
      // a failed ping.
      Message response = network.sendSync(pingMessage);
      
      if(response != null && (response instanceof Tls250InventoryReportResponse))
      {
        if(pingDebug)
        {
          network.getLog().trace("BTlsDevice ping successful for " + myId);  
        }  
        return true;
      }
      else
      {
        if(pingDebug)
        {
          network.getLog().trace("BTlsDevice ping failed for " + myId);  
        }  
        return false;
      }     
    }
  }
}
