/*
 * Polls one liquid sensor on a TLS-350 console by sending two synchronous requests in each cycle.
 * The first is a status request, and its enum result becomes the point's value through readOk or
 * readFail. The second is a diagnostic report, and its average and last channel readings are
 * written into this extension's properties. The network's poll scheduler calls poll() while the
 * extension runs. poll() then runs pollForDataNow() only when both the device and the extension
 * are enabled and minimumPollInterval has elapsed. Each reply must carry the configured
 * sensorNumber, and zero is treated as unset.
 */
package com.tridium.tls.point;

import com.tridium.tls.enums.BTlsLiquidSensorStatusEnum;
import com.tridium.tls.messages.Tls350LiqSenDiagReport;
import com.tridium.tls.messages.Tls350LiqSenDiagReportResponse;
import com.tridium.tls.messages.Tls350LiqSenStaRequest;
import com.tridium.tls.messages.Tls350LiqSenStaResponse;
import com.tridium.tls.messages.TlsMessageConst;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Proxy extension whose point value is the liquid sensor status, while the diagnostic readings are
 * kept as plain properties.
 */
public class BTls350LiqSenStaProxyExt extends BTls350ProxyExt
   implements TlsMessageConst
{
  ///////////////////////////////////////////////////////////////////////
  // BaseProxyExt
  ///////////////////////////////////////////////////////////////////////
  
  @Override
  public Type getDeviceExtType()
  {
    // Ties this proxy extension to the console device's point device extension type.
    return BTls350ConsoleDevicePointDeviceExt.TYPE;
  }
  
  
  /*-
  class BTls350LiqSenStaProxyExt
  {
    properties
    {
      minimumPollInterval : BRelTime
        -> default { BRelTime.makeMinutes(2) }
      sensorNumber      : int
        -> default { (int)0  }
        -> facets { precision = BInteger.make(0) }
      liquidChannelReadingAvg: float
        -> default { (float)0  }
        -> facets { precision = BInteger.make(0) }
      liquidChannelReadingLast: float
        -> default { (float)0  }
        -> facets { precision = BInteger.make(0) }


    }

  }
  -*/
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
public static final Property minimumPollInterval = newProperty(0, BRelTime.makeMinutes(2), null);
/**
 * The default of two minutes gives 120000 ms for the throttle check in poll().
 */
public BRelTime getMinimumPollInterval() { return (BRelTime)get(minimumPollInterval); }
public void setMinimumPollInterval(BRelTime v) { set(minimumPollInterval, v, null); }
/**
 * The default of 0 counts as unconfigured: after a successful status reply, pollForDataNow()
 * returns without setting the point or sending the diagnostic request.
 */
public static final Property sensorNumber = newProperty(0, 0, BFacets.make("precision", BInteger.make(0)));
public int getSensorNumber() { return getInt(sensorNumber); }
public void setSensorNumber(int v) { setInt(sensorNumber, v, null); }
/**
 * These readings are written only from a successful diagnostic reply whose sensor number matches;
 * precision 0 shows them without decimals.
 */
public static final Property liquidChannelReadingAvg = newProperty(0, 0, BFacets.make("precision", BInteger.make(0)));
public float getLiquidChannelReadingAvg() { return getFloat(liquidChannelReadingAvg); }
public void setLiquidChannelReadingAvg(float v) { setFloat(liquidChannelReadingAvg, v, null); }
public static final Property liquidChannelReadingLast = newProperty(0, 0, BFacets.make("precision", BInteger.make(0)));
public float getLiquidChannelReadingLast() { return getFloat(liquidChannelReadingLast); }
public void setLiquidChannelReadingLast(float v) { setFloat(liquidChannelReadingLast, v, null); }

//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTls350LiqSenStaProxyExt.class);
  
  //polling stuff
  public void started() throws Exception
  {
    // The base start runs first so that isRunning() reflects the component's state before the
    // scheduler subscription.
    super.started();
    if (isRunning())
    {
      // Subscribing is what makes the poll scheduler call poll() on each cycle.
      network().getPollScheduler().subscribe(this);
    }
  }
  
  public void stopped() throws Exception
  {
    // Unsubscribing before the base stop keeps the scheduler from polling a stopped extension.
    network().getPollScheduler().unsubscribe(this);
    super.stopped();
  }
  
  public void poll()
  {
    // If either the device or this extension is disabled, the cycle is skipped and the point keeps
    // its last value and status.
    if (getDevice().getEnabled() && getEnabled())
    {
      // pollIntervalCheck gets the interval in milliseconds, so with the default, polls after the
      // first are at least 120000 ms apart.
      if (pollIntervalCheck(getMinimumPollInterval().getMillis()))
      {
        pollForDataNow();
      }
    } 
  }       
  
  public void pollForDataNow()
  {
    // Trace output needs trace enabled and the device's user data text to contain "poll", for
    // example "poll,msg".
    boolean pollDebug = isTraceOn() && (device().getUserData().indexOf("poll") != -1);    
    int sensorNumber = getSensorNumber();
    
 //LIQUID SENSOR STATUS   
    Tls350LiqSenStaRequest req = new Tls350LiqSenStaRequest(sensorNumber, this);
    // sendSync blocks until a reply arrives or the send gives up; a null result is treated below
    // as no response.
    Tls350LiqSenStaResponse rsp = (Tls350LiqSenStaResponse)network().sendSync(req);
    
    if ( rsp != null)
    {

      if (rsp.getSuccessfulResponse())
      {

        // Each successful reply marks the device as having been polled since its last ping.
        device().setPollSinceLastPingFlag();
        if (pollDebug)
        {
          getLog().trace(device().getName() + " : " + getParentPoint().getName() + " :pollForDataNow response returned");
        }  
     

//VALIDATE SENSOR NUMBER RESPONSE
       if (sensorNumber == 0)
       {
        // Because this check runs only after a successful reply, an unset sensor number leaves the
        // point status unchanged, and the return also skips the diagnostic request.
        System.out.println(device().getName() + " : " + getParentPoint().getName() + "... WARNING!!! sensor number not initialized... initialize sensor number to valid sensor" + "\n" + "\n");
        return;        
       }
       else if (sensorNumber != rsp.getSensorNumber())
       {
        System.out.println(device().getName() + " : " + getParentPoint().getName() + "... WARNING!!! sensor number does no match response sensor number "
          + sensorNumber + "!=" + rsp.getSensorNumber() + "\n" + "\n");        
     
        // For example, with sensorNumber 3 and a reply for sensor 5, the point is failed and the
        // diagnostic request is skipped.
        readFail("Error Response... Sensor number mismatch");
        return;
       }
        
        // Converts the reply's status by ordinal, so both enums must share the same ordinal order.
        BTlsLiquidSensorStatusEnum lsStateEnum = BTlsLiquidSensorStatusEnum.make(rsp.getSensorStatus().getOrdinal());
        BStatusEnum sv = new BStatusEnum(lsStateEnum, BStatus.ok);
        readOk(sv);
      }
      else
      {
        if (pollDebug)
        {
          getLog().trace(device().getName() + " : " + getParentPoint().getName() + " :pollForDataNow... response is error!");
        }         
        // An unsuccessful status reply fails the point, but execution continues to the diagnostic
        // request.
        readFail("Error Response... Unsuccessful response");
      }
    }
    else
    {
      if (pollDebug)
      {
        getLog().trace(device().getName() + " : " + getParentPoint().getName() + " :pollForDataNow... no response!");
      }   
      readFail("Error Response... Null Response");
      
      // A missing reply fails the point and also pings the device, and the diagnostic request is
      // still sent afterwards.
      device().ping();
    }
    
//LIQUID SENSOR DIAGNOSTIC REPORT
    Tls350LiqSenDiagReport req2 = new Tls350LiqSenDiagReport(sensorNumber, this);
    // Sent with the same sensorNumber; this point is reached after a successful status reply, an
    // unsuccessful one, or none.
    Tls350LiqSenDiagReportResponse rsp2 = (Tls350LiqSenDiagReportResponse)network().sendSync(req2);
    if ( rsp2 != null)
    {
      // An unsuccessful or missing diagnostic reply changes nothing: the point status and the
      // readings keep their values.
      if (rsp2.getSuccessfulResponse())
      {
        device().setPollSinceLastPingFlag();
        if (pollDebug)
        {
          getLog().trace(device().getName() + " : " + getParentPoint().getName() + " :pollForDataNow response returned");
        }  
      //VALIDATE SENSOR NUMBER RESPONSE
       if (sensorNumber == 0)
       {
        System.out.println(device().getName() + " : " + getParentPoint().getName() + "... WARNING!!! sensor number not initialized... initialize sensor number to valid sensor" + "\n" + "\n");
        return;        
       }
       else if (sensorNumber != rsp2.getSensorNumber())
       {
        System.out.println(device().getName() + " : " + getParentPoint().getName() + "... WARNING!!! sensor number does no match response sensor number "
          + sensorNumber + "!=" + rsp2.getSensorNumber() + "\n" + "\n");        
     
        // A mismatch here fails the point even if the status reply just set it through readOk.
        readFail("Error Response... Sensor number mismatch");
        return;
       }

         // Only the properties are updated; the point's value and status come from the status
         // request alone.
         setLiquidChannelReadingAvg(rsp2.getLiqChanAvgRead());
         setLiquidChannelReadingLast(rsp2.getLiqChanLastRead());
     
      }
    
    }       
  }
            
  /**
   * Runs a full request cycle right away, without the enabled checks or the interval throttle that
   * poll() applies.
   */
  public void readDataNow()
  {
    pollForDataNow();
  }  
 
}
