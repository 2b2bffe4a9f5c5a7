/*
 * Represents one tank on a TLS-350 console as a driver device, and pings it by requesting a status
 * report for its tank number. doPing relies on pingForeignHardware, whose true or false result
 * becomes pingOk or pingFail. Before any request is sent, the method checks whether ping is
 * enabled and whether a poll has set the inherited pollSinceLastPingFlag; both cases succeed at
 * once and clear the flag. A tankNumber of 0, its default, makes the ping fail without any request
 * being sent.
 */
package com.tridium.tls.devices;

import com.tridium.basicdriver.message.Message;
import com.tridium.tls.BTlsConsole;
import com.tridium.tls.BTlsDevice;
import com.tridium.tls.messages.Tls350StatusReport;
import com.tridium.tls.messages.Tls350StatusReportResponse;
import com.tridium.tls.point.BTls350FuelTankPointDeviceExt;

import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTls350FuelTankDevice
  extends BTlsDevice
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

/*<properties>*/

  public int getTankNumber() { return getInt(tankNumber); }

  /**
   * The number set here is passed straight into each status report request; leaving it at 0 keeps
   * the device in ping failure.
   */
  public void setTankNumber(int v) { setInt(tankNumber, v, null); }

  /**
   * Slot for the <code>tankNumber</code> property.
   */

  public static final Property tankNumber = BComplex.newProperty(0,0, BFacets.make("precision",BInteger.make(0)));
 
  /**
   * Gives access to this tank's point extension, created fresh as the default of the points
   * property.
   */
  public BTls350FuelTankPointDeviceExt getPoints() { return (BTls350FuelTankPointDeviceExt)get(points); }

  public void setPoints(BTls350FuelTankPointDeviceExt v) { set(points,v,null); }

  /**
   * Slot for the <code>points</code> property.
   */

  public static final Property points = BComplex.newProperty(0,new BTls350FuelTankPointDeviceExt(),null);

/*</properties>*/

  /////////////////////////////////////////////////////////////////
// Constructor
/////////////////////////////////////////////////////////////////

/*<ctor>*/

  public BTls350FuelTankDevice()
  {
  }

/*</ctor>*/

  /////////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////////

/*<type>*/

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BTls350FuelTankDevice.class);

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
       pingFail(getLexicon().getText("pingFail"));  
     }        
  }
  
  /**
   * Checks to make sure that the foreign hardware send a message to acknowledge us.  
   */
  
  public boolean pingForeignHardware()
  {
    BTlsConsole network = network();     
    // The "ping" substring test on the user data decides tracing for this device alone; tracing
    // must also be on for the network log.
    boolean pingDebug = network.getLog().isTraceOn() && getUserData().indexOf("ping") != -1;
    // Joins network and device names with "|", for example "TlsNet|Tank2", for the trace lines
    // only.
    String myId = network.getName() + "|" + getName();
    if(pingDebug)
    {
      network.getLog().trace("BTlsDevice entered ping method for " + myId);  
    } 

    if(!getMonitor().getPingEnabled())
    {
      // Disabled ping reports success, and clearing the flag keeps an old poll from excusing a
      // later ping once ping is turned back on.
      pollSinceLastPingFlag = false;
      if(pingDebug)
      {
        network.getLog().trace("BTlsDevice ping disabled.. ping skipped for " + myId);  
      }
      return true;
    }
    if(pollSinceLastPingFlag)
    {
      // One poll excuses one ping: after this reset, the following ping goes out to the console
      // unless another poll happens first.
      pollSinceLastPingFlag = false; 
      if(pingDebug)
      {
        network.getLog().trace("BTlsDevice ping skipped for " + myId);  
      }
      return true;
    }
    
    int tankNumber = getTankNumber();
    // An unset tank number returns false before anything is sent, and this trace is written even
    // when pingDebug is off.
    if(tankNumber == 0)
    {
      network.getLog().trace("BTlsDevice ping skipped for " + myId + "... tankNumber not initiaized");  
      return false;
    }
 
    Message pingMessage = new Tls350StatusReport(tankNumber); 
    // For tank 2 this sends Tls350StatusReport(2) and waits for the reply. Only a
    // Tls350StatusReportResponse counts as success; a null reply or any other message type gives
    // false.
    Message response = network.sendSync(pingMessage);
    
    if(response != null && response instanceof Tls350StatusReportResponse)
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
