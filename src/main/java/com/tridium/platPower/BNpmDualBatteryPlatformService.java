package com.tridium.platPower;

import com.tridium.platform.BPlatformService;
import com.tridium.platform.BSystemPlatformService;
import com.tridium.platform.alarm.BIAlarmablePlatformService;
import com.tridium.platform.alarm.BPlatformAlarmProxy;
import com.tridium.platform.alarm.BPlatformAlarmSupport;
import com.tridium.platform.alarm.BPlatformServiceAlarmRecord;
import com.tridium.platform.alarm.PlatformServiceAlarmListener;
import com.tridium.platform.qnx.BSystemPlatformServiceQnxLegacy;

import java.util.HashMap;
import java.util.logging.Logger;

import javax.baja.data.BIDataValue;
import javax.baja.dataRecovery.BIDataRecoveryService;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * BNpmDualBatteryPlatformService class.
 *
 */
public class BNpmDualBatteryPlatformService
  extends BPlatformService
  implements BIAlarmablePlatformService, BIPowerService
{              

////////////////////////////////////////////////////////////////
// Slots
////////////////////////////////////////////////////////////////

//region Property "primaryPowerPresent"

  /**
   * Slot for the <code>primaryPowerPresent</code> property
   * 
   */
  public static final Property primaryPowerPresent = newProperty(1, true, null);
  
/**
   * Get the <code>primaryPowerPresent</code> property
   * 
   */
  public boolean getPrimaryPowerPresent() { return getBoolean(primaryPowerPresent); }
  
  /**
   * Set the <code>primaryPowerPresent</code> property
   * 
   */
  public void setPrimaryPowerPresent(boolean v) { setBoolean(primaryPowerPresent, v, null); }

  //endregion

//region Property "shutdownDelay"

  /**
   * Slot for the <code>shutdownDelay</code> property
   * 
   */
  public static final Property shutdownDelay = newProperty(0, BRelTime.makeMinutes(10), BFacets.make(new String[] { "showSeconds", "min" }, new BIDataValue[] { BBoolean.TRUE, BRelTime.makeMinutes(0) }));
  
/**
   * Get the <code>shutdownDelay</code> property
   * 
   */
  public BRelTime getShutdownDelay() { return (BRelTime)get(shutdownDelay); }
  
  /**
   * Set the <code>shutdownDelay</code> property
   * 
   */
  public void setShutdownDelay(BRelTime v) { set(shutdownDelay, v, null); }

  //endregion

//region Property "powerAlarmSupport"

  /**
   * Slot for the <code>powerAlarmSupport</code> property
   * 
   */
  public static final Property powerAlarmSupport = newProperty(0, initPowerAlarmSupport(), null);
  
/**
   * Get the <code>powerAlarmSupport</code> property
   * 
   */
  public BPlatformAlarmSupport getPowerAlarmSupport() { return (BPlatformAlarmSupport)get(powerAlarmSupport); }
  
  /**
   * Set the <code>powerAlarmSupport</code> property
   * 
   */
  public void setPowerAlarmSupport(BPlatformAlarmSupport v) { set(powerAlarmSupport, v, null); }

  //endregion

//region Property "powerAlarmProxy"

  /**
   * Slot for the <code>powerAlarmProxy</code> property
   * 
   */
  public static final Property powerAlarmProxy = newProperty(6, new BPlatformAlarmProxy(), null);
  
/**
   * Get the <code>powerAlarmProxy</code> property
   * 
   */
  public BPlatformAlarmProxy getPowerAlarmProxy() { return (BPlatformAlarmProxy)get(powerAlarmProxy); }
  
  /**
   * Set the <code>powerAlarmProxy</code> property
   * 
   */
  public void setPowerAlarmProxy(BPlatformAlarmProxy v) { set(powerAlarmProxy, v, null); }

  //endregion

//region Property "nimhBattery"

  /**
   * Slot for the <code>nimhBattery</code> property
   * 
   */
  public static final Property nimhBattery = newProperty(3, new BNpm2NimhBattery(), null);
  
/**
   * Get the <code>nimhBattery</code> property
   * 
   */
  public BBattery getNimhBattery() { return (BBattery)get(nimhBattery); }
  
  /**
   * Set the <code>nimhBattery</code> property
   * 
   */
  public void setNimhBattery(BBattery v) { set(nimhBattery, v, null); }

  //endregion

//region Property "nimhBatteryGood"

  /**
   * Slot for the <code>nimhBatteryGood</code> property
   * 
   */
  public static final Property nimhBatteryGood = newProperty(1, true, null);
  
/**
   * Get the <code>nimhBatteryGood</code> property
   * 
   */
  public boolean getNimhBatteryGood() { return getBoolean(nimhBatteryGood); }
  
  /**
   * Set the <code>nimhBatteryGood</code> property
   * 
   */
  public void setNimhBatteryGood(boolean v) { setBoolean(nimhBatteryGood, v, null); }

  //endregion

//region Property "nimhBatteryTimeOfLastTest"

  /**
   * Slot for the <code>nimhBatteryTimeOfLastTest</code> property
   * 
   */
  public static final Property nimhBatteryTimeOfLastTest = newProperty(1, BAbsTime.make(), null);
  
/**
   * Get the <code>nimhBatteryTimeOfLastTest</code> property
   * 
   */
  public BAbsTime getNimhBatteryTimeOfLastTest() { return (BAbsTime)get(nimhBatteryTimeOfLastTest); }
  
  /**
   * Set the <code>nimhBatteryTimeOfLastTest</code> property
   * 
   */
  public void setNimhBatteryTimeOfLastTest(BAbsTime v) { set(nimhBatteryTimeOfLastTest, v, null); }

  //endregion

//region Property "nimhBatteryAlarmSupport"

  /**
   * Slot for the <code>nimhBatteryAlarmSupport</code> property
   * 
   */
  public static final Property nimhBatteryAlarmSupport = newProperty(0, initNimhBatteryAlarmSupport(), null);
  
/**
   * Get the <code>nimhBatteryAlarmSupport</code> property
   * 
   */
  public BPlatformAlarmSupport getNimhBatteryAlarmSupport() { return (BPlatformAlarmSupport)get(nimhBatteryAlarmSupport); }
  
  /**
   * Set the <code>nimhBatteryAlarmSupport</code> property
   * 
   */
  public void setNimhBatteryAlarmSupport(BPlatformAlarmSupport v) { set(nimhBatteryAlarmSupport, v, null); }

  //endregion

//region Property "nimhBatteryAlarmProxy"

  /**
   * Slot for the <code>nimhBatteryAlarmProxy</code> property
   * 
   */
  public static final Property nimhBatteryAlarmProxy = newProperty(6, new BPlatformAlarmProxy(), null);
  
/**
   * Get the <code>nimhBatteryAlarmProxy</code> property
   * 
   */
  public BPlatformAlarmProxy getNimhBatteryAlarmProxy() { return (BPlatformAlarmProxy)get(nimhBatteryAlarmProxy); }
  
  /**
   * Set the <code>nimhBatteryAlarmProxy</code> property
   * 
   */
  public void setNimhBatteryAlarmProxy(BPlatformAlarmProxy v) { set(nimhBatteryAlarmProxy, v, null); }

  //endregion

//region Property "slaBatteryPresent"

  /**
   * Slot for the <code>slaBatteryPresent</code> property
   * 
   */
  public static final Property slaBatteryPresent = newProperty(0, false, null);
  
/**
   * Get the <code>slaBatteryPresent</code> property
   * 
   */
  public boolean getSlaBatteryPresent() { return getBoolean(slaBatteryPresent); }
  
  /**
   * Set the <code>slaBatteryPresent</code> property
   * 
   */
  public void setSlaBatteryPresent(boolean v) { setBoolean(slaBatteryPresent, v, null); }

  //endregion

//region Property "slaBattery"

  /**
   * Slot for the <code>slaBattery</code> property
   * 
   */
  public static final Property slaBattery = newProperty(3, new BNpmExternalSlaBattery(), null);
  
/**
   * Get the <code>slaBattery</code> property
   * 
   */
  public BBattery getSlaBattery() { return (BBattery)get(slaBattery); }
  
  /**
   * Set the <code>slaBattery</code> property
   * 
   */
  public void setSlaBattery(BBattery v) { set(slaBattery, v, null); }

  //endregion

//region Property "slaBatteryGood"

  /**
   * Slot for the <code>slaBatteryGood</code> property
   * 
   */
  public static final Property slaBatteryGood = newProperty(1, true, null);
  
/**
   * Get the <code>slaBatteryGood</code> property
   * 
   */
  public boolean getSlaBatteryGood() { return getBoolean(slaBatteryGood); }
  
  /**
   * Set the <code>slaBatteryGood</code> property
   * 
   */
  public void setSlaBatteryGood(boolean v) { setBoolean(slaBatteryGood, v, null); }

  //endregion

//region Property "slaBatteryTimeOfLastTest"

  /**
   * Slot for the <code>slaBatteryTimeOfLastTest</code> property
   * 
   */
  public static final Property slaBatteryTimeOfLastTest = newProperty(1, BAbsTime.make(), null);
  
/**
   * Get the <code>slaBatteryTimeOfLastTest</code> property
   * 
   */
  public BAbsTime getSlaBatteryTimeOfLastTest() { return (BAbsTime)get(slaBatteryTimeOfLastTest); }
  
  /**
   * Set the <code>slaBatteryTimeOfLastTest</code> property
   * 
   */
  public void setSlaBatteryTimeOfLastTest(BAbsTime v) { set(slaBatteryTimeOfLastTest, v, null); }

  //endregion

//region Property "slaBatteryAlarmSupport"

  /**
   * Slot for the <code>slaBatteryAlarmSupport</code> property
   * 
   */
  public static final Property slaBatteryAlarmSupport = newProperty(0, initSlaBatteryAlarmSupport(), null);
  
/**
   * Get the <code>slaBatteryAlarmSupport</code> property
   * 
   */
  public BPlatformAlarmSupport getSlaBatteryAlarmSupport() { return (BPlatformAlarmSupport)get(slaBatteryAlarmSupport); }
  
  /**
   * Set the <code>slaBatteryAlarmSupport</code> property
   * 
   */
  public void setSlaBatteryAlarmSupport(BPlatformAlarmSupport v) { set(slaBatteryAlarmSupport, v, null); }

  //endregion

//region Property "slaBatteryAlarmProxy"

  /**
   * Slot for the <code>slaBatteryAlarmProxy</code> property
   * 
   */
  public static final Property slaBatteryAlarmProxy = newProperty(6, new BPlatformAlarmProxy(), null);
  
/**
   * Get the <code>slaBatteryAlarmProxy</code> property
   * 
   */
  public BPlatformAlarmProxy getSlaBatteryAlarmProxy() { return (BPlatformAlarmProxy)get(slaBatteryAlarmProxy); }
  
  /**
   * Set the <code>slaBatteryAlarmProxy</code> property
   * 
   */
  public void setSlaBatteryAlarmProxy(BPlatformAlarmProxy v) { set(slaBatteryAlarmProxy, v, null); }

  //endregion

//region Action "primaryTimerExpired"

  /**
   * Slot for the <code>primaryTimerExpired</code> action.
   * 
   */
  public static final Action primaryTimerExpired = newAction(4, null);
  
/**
   * Invoke the <code>primaryTimerExpired</code> action.
   * 
   */
  public void primaryTimerExpired() { invoke(primaryTimerExpired, null, null); }

  //endregion

//region Action "pollTimerExpired"

  /**
   * Slot for the <code>pollTimerExpired</code> action.
   * 
   */
  public static final Action pollTimerExpired = newAction(4, null);
  
/**
   * Invoke the <code>pollTimerExpired</code> action.
   * 
   */
  public void pollTimerExpired() { invoke(pollTimerExpired, null, null); }

  //endregion

//region Action "shutdownTimerExpired"

  /**
   * Slot for the <code>shutdownTimerExpired</code> action.
   * 
   */
  public static final Action shutdownTimerExpired = newAction(4, null);
  
/**
   * Invoke the <code>shutdownTimerExpired</code> action.
   * 
   */
  public void shutdownTimerExpired() { invoke(shutdownTimerExpired, null, null); }

  //endregion

//region Action "dischargeTimerExpired"

  /**
   * Slot for the <code>dischargeTimerExpired</code> action.
   * 
   */
  public static final Action dischargeTimerExpired = newAction(4, null);
  
/**
   * Invoke the <code>dischargeTimerExpired</code> action.
   * 
   */
  public void dischargeTimerExpired() { invoke(dischargeTimerExpired, null, null); }

  //endregion

//region Type

  /**
   * @return This component's type
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNpmDualBatteryPlatformService.class);

  //endregion

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////
  public BNpmDualBatteryPlatformService()
  {
    // The description text comes from the lexicon, so it follows the station's language.
    setPlatformServiceDescription( 
      getLexicon().getText("PowerMonitorPlatformService.description"));
  }
  
  public boolean isValidPlatform()
  {
    return false;
  }
    
  protected void loadLibraries()
  {
    // The library must be loaded before open() and before any other PowerdQnx call.
    log.fine("Loading libPower.so...");
    PowerdQnx.loadLibraries();
    PowerdQnx.open();
  }
  
  public boolean isPrimaryPresent()
  {
    // Reads the hardware on every call; the stored primaryPowerPresent property is updated only by
    // the timer handler.
    return PowerdQnx.isPrimaryPresent();
  }
  
  @Override
  public void doStationStarted(BStation station)
  {
    super.doStationStarted(station);   
    try
    {
      // check if we have a battery
      BSystemPlatformService sysService = (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);
      // On the QNX legacy system service with no battery reported, this returns before the library
      // loads, proxy setup and timers. With no system service at all, startup carries on.
      if (sysService instanceof BSystemPlatformServiceQnxLegacy)
      {
        BSystemPlatformServiceQnxLegacy sysServiceQnx = (BSystemPlatformServiceQnxLegacy)sysService;
        sysServiceQnx.checkPropertiesLoaded();
        if (!sysServiceQnx.getIsBatteryPresent()) return;
      }
    }
    catch (ServiceNotFoundException e) {}
    
    loadLibraries();
    
    // Each proxy gets its alarm support before the first primary check, because that check may
    // fire a power alarm straight away.
    getNimhBatteryAlarmProxy().setAlarmSupport(getNimhBatteryAlarmSupport());
    getSlaBatteryAlarmProxy().setAlarmSupport(getSlaBatteryAlarmSupport());
    getPowerAlarmProxy().setAlarmSupport(getPowerAlarmSupport());
        
    // validate the default delay stored in the station the first time it's run
    boolean tenMinuteDefault = false;
    // if data recovery is enabled and its status ordinal is not 8,
    // keep the stored delay (i.e. 10 minute default)
    try
    {
      // Any failure here, including a missing service, a missing slot or a null status, leaves
      // tenMinuteDefault false.
      BIDataRecoveryService dataRecoveryService = (BIDataRecoveryService)Sys.getService(BIDataRecoveryService.TYPE);
      if (dataRecoveryService.isEnabled())
      {
        BComponent serviceAsComponent = (BComponent)dataRecoveryService;
        Property prop = serviceAsComponent.getProperty("dataRecoveryStatus");
        BFrozenEnum status = (BFrozenEnum)serviceAsComponent.get(prop);
        if (status != null)
          tenMinuteDefault = (status.getOrdinal() != 8);
      }
    }
    catch (Exception e) {}
    // if external sla battery is not present, and shutdown delay is more than one minute
    // then set the default to one minute else leave it unchanged
    if (!tenMinuteDefault && !getSlaBatteryPresent() && getShutdownDelay().getMillis() > BRelTime.makeMinutes(1).getMillis())
    {
      // The clamped value is saved through the system platform service so it persists.
      setShutdownDelay(BRelTime.makeMinutes(1));
      ((BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE)).savePlatformServiceProperties();      
    }       
    
    // Both handlers run once right away, so the power state and battery flags are current before
    // the first periodic tick. The poll handler does nothing while primary power is absent.
    doPrimaryTimerExpired();
    doPollTimerExpired();
    
    // poll the primary power status every second while running
    primaryTicket = Clock.schedulePeriodically(this, BRelTime.SECOND, primaryTimerExpired, null);
    
    // check the battery health every minute
    pollTicket = Clock.schedulePeriodically(this, BRelTime.MINUTE, pollTimerExpired, null);
  }
  
  @Override
  public final void serviceStopped() throws Exception
  {
    // Only the periodic tickets are cancelled here.
    super.serviceStopped();
    
    if (primaryTicket != null)
      primaryTicket.cancel();
    
    if (pollTicket != null)
      pollTicket.cancel();
    
    // discharge / shutdown timers are not cancelled here
  }
  
  /**
   * Lets the first primary check treat absent power as a fresh loss. Without it, a stored
   * primaryPowerPresent of false would make the first pass look like no change, and no shutdown
   * timer would start.
   */
  boolean firstPass = true;
  
  public void doPrimaryTimerExpired()
  {
    boolean primaryPresent = isPrimaryPresent();
    // This must be read before the set below overwrites it, because the loss and restore checks
    // compare the old value with the new one.
    boolean lastPrimaryPresent = getPrimaryPowerPresent();
    
    setPrimaryPowerPresent(primaryPresent);
    
    if (!primaryPresent)
    {
      // did we just transition from "okay" to "bad"?
      // or do we need to deal with external power fail not being okay at first pass?
      if (lastPrimaryPresent || firstPass)
      {    
        log.info("Primary power lost");

        // don't start a shutdown process if a battery is defective
        if (getSlaBatteryPresent())
        {
          // With the SLA battery fitted, a bad result from either battery skips the delay and
          // shuts down at once. Returning here also leaves firstPass unchanged.
          if (!getNimhBattery().isBatteryGood() ||
              !getSlaBattery().isBatteryGood())
          {
            log.info("Batteries bad, shutting down immediately");
            doShutdownTimerExpired();
            return;
          }
        }
        else
        {
          if (!getNimhBattery().isBatteryGood())
          {
            log.info("Battery bad, shutting down immediately");
            doShutdownTimerExpired();
            return;
          }
        }
        
        // trigger shutdown timer after the configured shutdown delay
        if (shutdownTicket != null)
          shutdownTicket.cancel();
        // Any earlier shutdown ticket is cancelled first, so only one countdown is pending. With
        // the default 10 minute delay, reboot follows 10 minutes after the loss unless power
        // returns.
        shutdownTicket = Clock.schedule(this, getShutdownDelay(), shutdownTimerExpired, null);
        
        // check battery charge level every second, since we are on battery only
        lastChargeLevel = PowerdQnx.getBatteryCharge();
        dischargeTicket = Clock.schedulePeriodically(this, BRelTime.SECOND, dischargeTimerExpired, null);
        
        // report power loss
        BPlatformServiceAlarmRecord alarm = getPowerAlarmSupport().makeNewFaultAlarm();
        getPowerAlarmProxy().firePlatformServiceAlarmEvent(alarm);
      }
    }
    else if (primaryPresent && !lastPrimaryPresent)
    {
      // Only a false-to-true transition gets here. Both outage timers are cancelled, and the power
      // alarm goes back to normal.
      log.info("Primary power restored");
      
      if (shutdownTicket != null)
        shutdownTicket.cancel();
      if (dischargeTicket != null)
        dischargeTicket.cancel();

      // report power restored
      BPlatformServiceAlarmRecord alarm = getPowerAlarmSupport().makeToNormal();
      getPowerAlarmProxy().firePlatformServiceAlarmEvent(alarm);
    }
    
    firstPass = false;
  } 
  
  /**
   * Fires an alarm only when the result differs from lastBatteryOk: a fault on good-to-bad,
   * to-normal on bad-to-good. Equal states fire nothing. The caller must store the returned value
   * and pass it back as lastBatteryOk next time.
   */
  public boolean checkBattery(BBattery b, String name, boolean lastBatteryOk, BPlatformAlarmSupport alarmSupport, BPlatformAlarmProxy alarmProxy)
  {
    boolean batteryOk = b.isBatteryGood();       
    if (batteryOk != lastBatteryOk)
    {
      if (!batteryOk && lastBatteryOk)
      {
        log.info(name + " battery test failed");
        BPlatformServiceAlarmRecord alarm = alarmSupport.makeNewFaultAlarm();
        alarmProxy.firePlatformServiceAlarmEvent(alarm);
      }
      else if (batteryOk && !lastBatteryOk)
      {
        log.info(name + " battery test passed");
        BPlatformServiceAlarmRecord alarm = alarmSupport.makeToNormal();
        alarmProxy.firePlatformServiceAlarmEvent(alarm);
      }      
    }
    
    return batteryOk;
  }
  
  /**
   * Battery checks are skipped while running on battery, so the good flags and test times keep
   * their last values through an outage.
   */
  public void doPollTimerExpired()
  {
    if (!isPrimaryPresent())
      return;
      
    BBattery nimh = getNimhBattery();
    boolean nimhOk = checkBattery(getNimhBattery(), "NiMH", getNimhBatteryGood(), 
                                  getNimhBatteryAlarmSupport(), getNimhBatteryAlarmProxy());
    // The test time and result are read before refresh(), so the stored values come from the
    // previous refresh, one poll behind.
    setNimhBatteryTimeOfLastTest(nimh.getTestTime());
    setNimhBatteryGood(nimhOk);

    // refresh the battery
    nimh.refresh();
    
    // The SLA battery is checked only when marked present; otherwise its flags and alarm keep
    // whatever they last held.
    if (getSlaBatteryPresent())
    {
      BBattery sla = getSlaBattery();
      boolean slaOk = checkBattery(getSlaBattery(), "SLA", getSlaBatteryGood(),
                                   getSlaBatteryAlarmSupport(), getSlaBatteryAlarmProxy()); 
      setSlaBatteryTimeOfLastTest(sla.getTestTime());
      setSlaBatteryGood(slaOk);

      // refresh the battery
      sla.refresh();
    }
  }
     
  /**
   * Holds -1 until the first loss of primary power sets a real reading.
   */
  int lastChargeLevel = -1;
  
  public void doDischargeTimerExpired()
  {
    int charge = PowerdQnx.getBatteryCharge();
    
    // A charge of 0 forces shutdown immediately, even if the shutdown delay has not yet run out.
    if (charge == 0)
    {
      log.info("NiMH battery discharged, shutting down");
      doShutdownTimerExpired();
    }
    else if (charge != lastChargeLevel)
    {
      log.info("NiMH charge was ~" + lastChargeLevel + " %, now ~" + charge + "%");
      lastChargeLevel = charge;
    }
  }
      
  public void doShutdownTimerExpired()
  {
    log.info("Primary power loss shutdown timer expired, saving database, shutting down");
  
    // Stops the per-second discharge check, so a zero charge reading cannot call this again while
    // the reboot is under way.
    if (dischargeTicket != null)
      dischargeTicket.cancel();
    
    // reboot through the system platform service; exit if that fails
    try
    {
      // Reboots through the system platform service. If the service cannot be found or reboot()
      // throws, the process exits with -1 instead.
      BSystemPlatformService sp = (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);
      sp.reboot();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      System.exit(-1);
    }  
  }
    
////////////////////////////////////////////////////////////////
// BIAlarmablePlatformService
////////////////////////////////////////////////////////////////
  
  public void addPlatformServiceAlarmListener(PlatformServiceAlarmListener listener)
  {
    // A listener is added to all three proxies, so it hears power, NiMH and SLA alarms alike.
    getPowerAlarmProxy().addPlatformServiceAlarmListener(listener);
    getNimhBatteryAlarmProxy().addPlatformServiceAlarmListener(listener);
    getSlaBatteryAlarmProxy().addPlatformServiceAlarmListener(listener);
  }

  public void removePlatformServiceAlarmListener(PlatformServiceAlarmListener listener)
  {
    getPowerAlarmProxy().removePlatformServiceAlarmListener(listener);
    getNimhBatteryAlarmProxy().removePlatformServiceAlarmListener(listener);
    getSlaBatteryAlarmProxy().removePlatformServiceAlarmListener(listener);
  }

  /**
   * Alarms are fired through the three proxies; calling this on the service itself always throws.
   */
  public void firePlatformServiceAlarmEvent(BPlatformServiceAlarmRecord alarmData)
  {
    throw new IllegalStateException();
  }
  
  /**
   * Acknowledging through the service itself always throws.
   */
  public BBoolean ackAlarm(BPlatformServiceAlarmRecord alarmData)
  {
    throw new IllegalStateException();
  }
  
  
  static BPlatformAlarmSupport initNimhBatteryAlarmSupport()
  {
    BPlatformAlarmSupport pas = new BPlatformAlarmSupport();
    
    pas.setToFaultText(BFormat.make("%" + "lexicon(platPower:nimhBatteryTestFail)" + "%"));
    pas.setToNormalText(BFormat.make("%" + "lexicon(platPower:nimhBatteryTestPassed)" + "%"));
    
    // set metaData to indicate alarmType
    HashMap<String, BString> map = new HashMap<String, BString>();
    // The alarmType metadata is what tells the three alarm sources apart for consumers.
    map.put("alarmType", BString.make(ALARM_TYPE_NIMH_BATTERY));
    pas.setMetaData(BFacets.make(map));
    
    return pas;
  }
  
  static BPlatformAlarmSupport initSlaBatteryAlarmSupport()
  {
    BPlatformAlarmSupport pas = new BPlatformAlarmSupport();
    
    pas.setToFaultText(BFormat.make("%" + "lexicon(platPower:slaBatteryTestFail)" + "%"));
    pas.setToNormalText(BFormat.make("%" + "lexicon(platPower:slaBatteryTestPassed)" + "%"));
    
    // set metaData to indicate alarmType
    HashMap<String, BString> map = new HashMap<String, BString>();
    map.put("alarmType", BString.make(ALARM_TYPE_SLA_BATTERY));
    pas.setMetaData(BFacets.make(map));
    
    return pas;
  }
   
  static BPlatformAlarmSupport initPowerAlarmSupport()
  {
    BPlatformAlarmSupport pas = new BPlatformAlarmSupport();
    
    // Only the power alarm sets a source name; the battery alarm supports leave it at its default.
    pas.setSourceName(BFormat.make("%" + "parent.displayName" + "%"));
    pas.setToFaultText(BFormat.make("%" + "lexicon(platPower:primaryPowerLost)" + "%"));
    pas.setToNormalText(BFormat.make("%" + "lexicon(platPower:primaryPowerRestored)" + "%"));
    
    // set metaData to indicate alarmType
    HashMap<String, BString> map = new HashMap<>();
    map.put("alarmType", BString.make(ALARM_TYPE_PRIMARY_POWER));
    pas.setMetaData(BFacets.make(map));
    
    return pas;
  }
  
////////////////////////////////////////////////////////////////
// Icon
////////////////////////////////////////////////////////////////
  
  public BIcon getIcon()
  {
    return icon;
  }
  
  private static final BIcon icon = BIcon.std("batteryFull.png");

////////////////////////////////////////////////////////////////
// BService
////////////////////////////////////////////////////////////////

  public Type[] getServiceTypes()
  {
    // Registers this service under its own type only.
    return new Type[] { TYPE };
  }
  
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
  public static Logger log = Logger.getLogger("power");
  /**
   * The tickets stay null until scheduled, which is why every cancel is null-checked.
   */
  private Clock.Ticket primaryTicket;
  private Clock.Ticket pollTicket;
  private Clock.Ticket shutdownTicket;
  private Clock.Ticket dischargeTicket;
  private static final String ALARM_TYPE_PRIMARY_POWER = "primaryPower";  
  private static final String ALARM_TYPE_NIMH_BATTERY = "nimhBattery";
  private static final String ALARM_TYPE_SLA_BATTERY = "slaBattery";    
}
