/*
 * Represents a TLS-350 console as a driver device, and checks that it responds by requesting its
 * priority alarm history report. doPing calls pingForeignHardware and turns its boolean into
 * pingOk or pingFail with the lexicon's "pingFail" text. Unlike the tank devices, this one needs
 * no configuration before it can ping. The shared pollSinceLastPingFlag lets a ping succeed
 * without traffic when a poll has happened since the last ping, and each such skip clears the
 * flag. The points property holds the console's point extension.
 */
package com.tridium.tls.devices;

import com.tridium.basicdriver.message.Message;
import com.tridium.tls.BTlsConsole;
import com.tridium.tls.BTlsDevice;
import com.tridium.tls.messages.TlsConsolePriorityAlarmHistoryReport;
import com.tridium.tls.messages.TlsConsolePriorityAlarmHistoryReportResponse;
import com.tridium.tls.point.BTls350ConsoleDevicePointDeviceExt;

import javax.baja.sys.BComplex;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTls350ConsoleDevice
  extends BTlsDevice
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

/*<properties>*/

  public BTls350ConsoleDevicePointDeviceExt getPoints() { return (BTls350ConsoleDevicePointDeviceExt)get(points); }

  public void setPoints(BTls350ConsoleDevicePointDeviceExt v) { set(points,v,null); }

  /**
   * Slot for the <code>points</code> property.
   */

  public static final Property points = BComplex.newProperty(0,new BTls350ConsoleDevicePointDeviceExt(),null);

/*</properties>*/

  /////////////////////////////////////////////////////////////////
// Constructor
/////////////////////////////////////////////////////////////////

/*<ctor>*/

  public BTls350ConsoleDevice()
  {
  }

/*</ctor>*/

  /////////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////////

/*<type>*/

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BTls350ConsoleDevice.class);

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
   * 
   * pingOk gets called in doPing
   */
  
  public boolean pingForeignHardware()
  {
    BTlsConsole network = network();
    // Trace output appears only when the network log traces and the user data contains "ping"; all
    // other work below runs the same either way.
    boolean pingDebug = network.getLog().isTraceOn() && getUserData().indexOf("ping") != -1;
    String myId = network.getName() + "|" + getName();
    if(pingDebug)
    {
      network.getLog().trace("BTlsDevice entered ping method for " + myId);  
    }   

    if(!getMonitor().getPingEnabled())
    {
      // A disabled ping still returns true and clears the flag, so the device stays marked ok.
      pollSinceLastPingFlag = false;
      if(pingDebug)
      {
        network.getLog().trace("BTlsDevice ping disabled.. ping skipped for " + myId);  
      }
      return true;
    }
    if(pollSinceLastPingFlag)
    {
      // The flag is consumed here, so two pings in a row without a poll between them send one real
      // request.
      pollSinceLastPingFlag = false; 
      if(pingDebug)
      {
        network.getLog().trace("BTlsDevice ping skipped for " + myId);  
      }
      return true;
    }
        
    Message pingMessage = new TlsConsolePriorityAlarmHistoryReport(); 
    // The request has no arguments, so the same report is asked for on every ping. Success needs a
    // non-null reply of type TlsConsolePriorityAlarmHistoryReportResponse; anything else returns
    // false and leads to pingFail.
    Message response = network.sendSync(pingMessage);
    
    if(response != null && response instanceof TlsConsolePriorityAlarmHistoryReportResponse)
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
