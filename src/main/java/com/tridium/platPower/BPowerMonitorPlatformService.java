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
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * This is the service for monitoring a platform's power supply.<P>
 * This class forms the hierarchy for specific implementations that
 * will actually monitor the power source.  Implementations of this
 * class implement the {@link #getBatteryInstance getBatteryInstance}
 * method in order to provide the battery used for status checks.<P>
 * This class will automatically schedule calls to the
 * {@link #isPrimaryPresent isPrimaryPresent} method which implementations
 * use to check the status of the main power supply.
 */
public abstract class BPowerMonitorPlatformService 
  extends
    BPlatformService
  implements 
    BIAlarmablePlatformService, BIPowerService
{

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  public static final Property primaryPowerPresent = newProperty(1, true, null);

  /**
   * Mirrors the last result of isPrimaryPresent as seen by doPrimaryTimerExpired; it starts true,
   * so a loss on the first poll is also caught through firstPass.
   */
  public boolean getPrimaryPowerPresent() 
  { 
    return getBoolean(primaryPowerPresent); 
  }
  
  public void setPrimaryPowerPresent(boolean v) 
  { 
    setBoolean(primaryPowerPresent, v, null); 
  }

  /**
   * Defaults to ten minutes with a floor of zero; the battery may replace any value through
   * validateShutdownDelay, both at start and on each change.
   */
  public static final Property shutdownDelay = newProperty(0, BRelTime.makeMinutes(10),
    BFacets.make(new String[]{"showSeconds", "min"}, new BIDataValue[]{BBoolean.TRUE, BRelTime.makeMinutes(0)}));
  
  public BRelTime getShutdownDelay() 
  { 
    return (BRelTime)get(shutdownDelay); 
  }
  
  public void setShutdownDelay(BRelTime v) 
  { 
    set(shutdownDelay, v, null); 
  }

  /**
   * Alarm texts and the "primaryPower" alarm type are built once by initPowerAlarmSupport; the
   * proxy is wired to this support in doStationStarted.
   */
  public static final Property powerAlarmSupport = newProperty(0, initPowerAlarmSupport(), null);

  public BPlatformAlarmSupport getPowerAlarmSupport()
  {
    return (BPlatformAlarmSupport) get(powerAlarmSupport);
  }
  
  public void setPowerAlarmSupport(BPlatformAlarmSupport v)
  {
    set(powerAlarmSupport, v, null);
  }

  public static final Property powerAlarmProxy = newProperty(6, new BPlatformAlarmProxy(), null);
  
  public BPlatformAlarmProxy getPowerAlarmProxy()
  {
    return (BPlatformAlarmProxy) get(powerAlarmProxy);
  }
  
  public void setPowerAlarmProxy(BPlatformAlarmProxy v)
  {
    set(powerAlarmProxy, v, null);
  }

  /**
   * Holds the instance from getBatteryInstance after station start; until then it is a default
   * battery.
   */
  public static final Property battery = newProperty(3, new BDefaultBattery(), null);

  public BBattery getBattery() { return (BBattery)get(battery); }
  public void setBattery(BBattery v) { set(battery, v, null); }

  /**
   * Last battery result seen by doPollTimerExpired; a change in it raises or clears the battery
   * alarm.
   */
  public static final Property batteryGood = newProperty(1, false, null);

  public boolean getBatteryGood() { return getBoolean(batteryGood); }
  public void setBatteryGood(boolean v) { setBoolean(batteryGood, v, null); }

  public static final Property timeOfLastTest = newProperty(1, BAbsTime.make(), null);

  public BAbsTime getTimeOfLastTest() { return (BAbsTime)get(timeOfLastTest); }
  public void setTimeOfLastTest(BAbsTime v) { set(timeOfLastTest, v, null); }

  public static final Property batteryAlarmSupport = newProperty(0, initBatteryAlarmSupport(), null);

  public BPlatformAlarmSupport getBatteryAlarmSupport()
  {
    return (BPlatformAlarmSupport) get(batteryAlarmSupport);
  }
  
  public void setBatteryAlarmSupport(BPlatformAlarmSupport v)
  {
    set(batteryAlarmSupport, v, null);
  }

  public static final Property batteryAlarmProxy = newProperty(6, new BPlatformAlarmProxy(), null);
  
  public BPlatformAlarmProxy getBatteryAlarmProxy()
  {
    return (BPlatformAlarmProxy) get(batteryAlarmProxy);
  }
  
  public void setBatteryAlarmProxy(BPlatformAlarmProxy v)
  {
    set(batteryAlarmProxy, v, null);
  }

  /**
   * Scheduled every second from doStationStarted.
   */
  public static final Action primaryTimerExpired = newAction(4, null);
  
/**
 This action is called to initiate a power check on the
 main power supply.  The default action calls the 
 abstract {@link #isPrimaryPresent} method in which 
 implementations provide the actual hardware-level logic.
 If the main power is lost an event is fired and the
 shutdown timer started.  On the return of power the
 shutdown delay is cancelled and an event is fired
 */
  public void primaryTimerExpired() { invoke(primaryTimerExpired, null, null); }

  /**
   * Scheduled every minute from doStationStarted.
   */
  public static final Action pollTimerExpired = newAction(4, null);

/**
 This action is called to initiate a check on the status
 of the battery.  The default action asks the battery
 whether it is good, raises or clears the battery alarm
 on a change and then refreshes the battery.
 */
  public void pollTimerExpired() { invoke(pollTimerExpired, null, null); }

  /**
   * Scheduled once per power loss with the shutdown delay; cancelled when power returns.
   */
  public static final Action shutdownTimerExpired = newAction(4, null);

/**
 This action is called after a main power loss shutdown delay
 timeout expires.  The platform is rebooted.
 */
  public void shutdownTimerExpired() { invoke(shutdownTimerExpired, null, null); }

  /**
   * Scheduled every second only while on NiMH battery after a power loss.
   */
  public static final Action dischargeTimerExpired = newAction(4, null);

/**
 * This action is called for nimh battery backups only. It
 * checks the charge level and shuts down when the battery
 * is discharged.
 *
 */
  public void dischargeTimerExpired() { invoke(dischargeTimerExpired, null, null); }

  public static final Topic powerState = newTopic(8, null);

  public void firePowerState(BPowerState event) { fire(powerState, event, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPowerMonitorPlatformService.class);

  public BPowerMonitorPlatformService()
  {
    setPlatformServiceDescription(getLexicon().getText("PowerMonitorPlatformService.description"));
  }

  /**
   * Get the battery instance. The battery instance
   * indicates whether a battery is present and
   * provides methods for testing its status.
   */
  public abstract BBattery getBatteryInstance();
  
  /**
   * Indicates if power is currently available.
   */ 
  public abstract boolean isPrimaryPresent();

  /**
   * Order matters: the battery must be set and the alarm proxies wired before the first checks
   * run, and the first checks run before the periodic timers begin.
   */
  @Override
  public void doStationStarted(BStation station) {
    super.doStationStarted(station);

    // legacy QNX platforms without a battery need no power monitoring
    try {
      // If no system platform service exists the exception is swallowed and monitoring starts
      // anyway.
      BSystemPlatformService sysService = (BSystemPlatformService) Sys.getService(BSystemPlatformService.TYPE);
      
      if (sysService instanceof BSystemPlatformServiceQnxLegacy)
      {
        BSystemPlatformServiceQnxLegacy sysServiceQnx = (BSystemPlatformServiceQnxLegacy) sysService;
        // Properties must be loaded before getIsBatteryPresent can be read.
        sysServiceQnx.checkPropertiesLoaded();
        if(!sysServiceQnx.getIsBatteryPresent()) {
          // Returns before any timer is scheduled, so serviceStopped finds null tickets.
          return;
        }
      }
    }
    catch (ServiceNotFoundException e) {}
    
    loadLibraries();

    // A fresh instance is created each call; later code uses getBattery rather than calling this
    // again, except for type checks.
    BBattery b = getBatteryInstance();
    setBattery(b);

    getBatteryAlarmProxy().setAlarmSupport(getBatteryAlarmSupport());
    getPowerAlarmProxy().setAlarmSupport(getPowerAlarmSupport());

    // If Data Recovery is enabled and its status ordinal is not 8, the configured
    // shutdown delay is kept; otherwise a NiMH battery limits the delay to one minute.
    boolean tenMinuteDefault = false;
    // Any failure here, including a missing service or property, leaves tenMinuteDefault false.
    try
    {
      BIDataRecoveryService dataRecoveryService = (BIDataRecoveryService)Sys.getService(BIDataRecoveryService.TYPE);
      if (dataRecoveryService.isEnabled())
      {
        BComponent serviceAsComponent = (BComponent)dataRecoveryService;
        Property prop = serviceAsComponent.getProperty("dataRecoveryStatus");
        BFrozenEnum status = (BFrozenEnum) serviceAsComponent.get(prop);
        if (status != null && status.getOrdinal() != 8)
          tenMinuteDefault = true;
      }
    }
    catch(Exception e)
    {
    }

    // For example a ten minute delay on a NiMH battery becomes one minute, unless the data
    // recovery check above set tenMinuteDefault.
    if (!tenMinuteDefault && this.getBatteryInstance() instanceof BNpm2NimhBattery && 
        this.getShutdownDelay().getMillis() > BRelTime.makeMinutes(1).getMillis())
    {
      this.setShutdownDelay(BRelTime.makeMinutes(1));
      // persist the shortened delay
      ((BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE)).savePlatformServiceProperties();
    }

    // Let the battery validate our configurable shutdown delay
    BRelTime configuredDelay = getShutdownDelay();
    // Runs after the NiMH limit, so the battery has the final say on the delay.
    BRelTime validatedDelay = b.validateShutdownDelay(configuredDelay);
    if (!validatedDelay.equals(configuredDelay))
    {
      log.warning("Invalid shutdown delay detected, setting to default");
      this.setShutdownDelay(validatedDelay);
      // persist the corrected delay
      ((BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE)).savePlatformServiceProperties();
    }
    
    // Run once at once so power and battery state are current before the first timer fires.
    doPrimaryTimerExpired();
    doPollTimerExpired();
    primaryTicket = Clock.schedulePeriodically(this, BRelTime.SECOND, primaryTimerExpired, null);
    pollTicket = Clock.schedulePeriodically(this, BRelTime.MINUTE, pollTimerExpired, null);    
  }
  
  @Override
  public final void serviceStopped() throws Exception
  {
    super.serviceStopped();
    if (primaryTicket != null) primaryTicket.cancel();
    if (pollTicket != null) pollTicket.cancel();
  }


  /**
   * Ignored until the service is running, so the writes made during doStationStarted do not
   * trigger this check.
   */
  public void changed(Property prop, Context cx) {
    super.changed(prop, cx);
    
    if (!isRunning()) return;
    
    if (prop == shutdownDelay) {
      // Make sure new value is valid
      BBattery b = getBattery();
      BRelTime configuredDelay = getShutdownDelay();
      BRelTime validatedDelay = b.validateShutdownDelay(configuredDelay);
      if (!validatedDelay.equals(configuredDelay))
      {
        log.warning("Invalid shutdown delay detected, setting to default");
        // Setting the delay here calls changed again; the validated value then equals itself, so
        // the recursion stops after one pass.
        this.setShutdownDelay(validatedDelay);
        ((BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE)).savePlatformServiceProperties();
      }
    }
        
  }
  
  /** 
   * This is called periodically to test the 
   * main power supply.  If the main power is
   * restored, the configured shutdown
   * timer is cancelled.  If main power loss is 
   * detected the shutdownTimer is scheduled to
   * shut the station down after the configured
   * interval, or the station is shut down at once
   * if the battery is bad.
   */
  public void doPrimaryTimerExpired()
  {
    // Read the previous state before updating it
    boolean primaryPresent = isPrimaryPresent();
    
    // The previous state must be read before it is overwritten on the next line.
    boolean lastPrimaryPresent = getPrimaryPowerPresent();
    setPrimaryPowerPresent(primaryPresent);
    if(!primaryPresent)
    {
      // firstPass makes a loss present at start count as a new loss even though the stored value
      // says power was present.
      if(lastPrimaryPresent || firstPass)
      {
        // Power was just lost: start the shutdown countdown
        log.info("Primary power lost");
        firePowerState(BPowerState.lost);

        if (!getBattery().isBatteryGood())
        {
          log.info("Battery bad, shutting down immediately");
          // Reboots without scheduling a timer and without raising the power alarm.
          doShutdownTimerExpired();
          return;
        }

        // Cancels any earlier countdown so only one shutdown timer is pending.
        if(shutdownTicket != null)
          shutdownTicket.cancel();

        shutdownTicket = Clock.schedule(this, getShutdownDelay(), shutdownTimerExpired, null);
        try
        {
          // Any failure reading the charge is ignored; the shutdown timer still stands.
          if (getBatteryInstance() instanceof BNpm2NimhBattery)
          {
            lastChargeLevel = PowerdQnx.getBatteryCharge();
            // The discharge check may reboot sooner than the shutdown delay if the charge reaches
            // zero.
            dischargeTicket = Clock.schedulePeriodically(this, BRelTime.SECOND, dischargeTimerExpired, null);
          }
        }
        catch(Exception e)
        {}

        BPlatformServiceAlarmRecord alarm = getPowerAlarmSupport().makeNewFaultAlarm();
        getPowerAlarmProxy().firePlatformServiceAlarmEvent(alarm); 
      }
    }
    else if(primaryPresent && !lastPrimaryPresent)
    {
        log.info("Primary power restored");
        firePowerState(BPowerState.restored);

      if(shutdownTicket != null)
        shutdownTicket.cancel();
      if(dischargeTicket != null)
        dischargeTicket.cancel();
      
      BPlatformServiceAlarmRecord alarm = getPowerAlarmSupport().makeToNormal();
      getPowerAlarmProxy().firePlatformServiceAlarmEvent(alarm);
    }
    // Not reached after the early return for a bad battery.
    firstPass = false;    
  }
  
  /**
   * While primary power is present this checks
   * the battery status, raises or clears the battery
   * alarm when the status changes, and then asks the
   * battery to refresh.
   */
  public void doPollTimerExpired()
  {
    // Battery tests are skipped while running on battery, so batteryGood keeps its last value
    // during an outage.
    if(!getPrimaryPowerPresent())
    { 
      return;
    }
    
    BBattery b = getBattery();
    boolean batteryOk = b.isBatteryGood();

    boolean lastBatteryOk = getBatteryGood();
    setTimeOfLastTest(b.getTestTime());
    setBatteryGood(batteryOk);      

    // Alarms fire only on a change; batteryGood starts false, so a good battery at first poll
    // sends a to-normal alarm.
    if (batteryOk != lastBatteryOk)
    {
    		if (!batteryOk && lastBatteryOk)
    		{
        		log.info("Battery test failed");
        		BPlatformServiceAlarmRecord alarm = getBatteryAlarmSupport().makeNewFaultAlarm();
        		getBatteryAlarmProxy().firePlatformServiceAlarmEvent(alarm);
    		}
    		else if (batteryOk && !lastBatteryOk)
    		{
        		log.info("Battery test passed");
        		BPlatformServiceAlarmRecord alarm = getBatteryAlarmSupport().makeToNormal();
        		getBatteryAlarmProxy().firePlatformServiceAlarmEvent(alarm);
    		}
    }
    
    // Refresh runs after the status is read, so any new result shows on the next poll.
    b.refresh();
  }

  /**
   * This is called periodically to test the 
   * charge level of the nimh battery.  If the
   * charge is zero, the shutdown is started
   * right away.
   */
  public void doDischargeTimerExpired()
  {
    if(this.getBatteryInstance() instanceof BNpm2NimhBattery)
    {
      try
      {
        int charge = PowerdQnx.getBatteryCharge();
        // Zero charge reboots right away without waiting for the shutdown delay.
        if(charge == 0)
        {
          log.info("NiMH battery discharged, shutting down");
          this.doShutdownTimerExpired();
        }
        else if(charge != lastChargeLevel)
        {
          // Logs only on a change; lastChargeLevel starts at -1 and is set when power is lost.
          log.info("NiMH charge was ~" + lastChargeLevel + " %, now ~" + charge + "%");
          lastChargeLevel = charge;
        }
      }
      catch(Exception e)
      {}
    }
  }
    
  /**
   * This method is invoked after the shutdown timeout
   * (when power returns this job is cancelled).<P>
   * It calls through to the
   * {@link BSystemPlatformService#reboot reboot} method and
   * exits the VM if that fails.
   */
  public void doShutdownTimerExpired()
  {
    log.info("Primary power loss shutdown timer expired, saving database, shutting down");

    // When the shutdown timer expires we must also cancel the NiMH discharge timer
    if(dischargeTicket != null)
      dischargeTicket.cancel();

    // If reboot throws, the VM exits with status -1.
    try
    {
      BSystemPlatformService sp = (BSystemPlatformService) Sys.getService(BSystemPlatformService.TYPE);
      sp.reboot();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      System.exit(-1);
    }
  }
  


  /**
   * One listener is added to both proxies, so it gets power and battery alarms.
   */
  public void addPlatformServiceAlarmListener(PlatformServiceAlarmListener listener)
  {
    getPowerAlarmProxy().addPlatformServiceAlarmListener(listener);
    getBatteryAlarmProxy().addPlatformServiceAlarmListener(listener);
  }
  
  public void removePlatformServiceAlarmListener(PlatformServiceAlarmListener listener)
  {
    getPowerAlarmProxy().removePlatformServiceAlarmListener(listener);
    getBatteryAlarmProxy().removePlatformServiceAlarmListener(listener);
  }
  
  /**
   * Alarms are only sent through the two proxies; calling this on the service throws.
   */
  public void firePlatformServiceAlarmEvent(BPlatformServiceAlarmRecord alarmData)
  {
    throw new IllegalStateException();
  }
  
  public BBoolean ackAlarm(BPlatformServiceAlarmRecord alarmData)
  {
    throw new IllegalStateException();    
  }

////////////////////////////////////////////////////////////////
// Private
////////////////////////////////////////////////////////////////

  static BPlatformAlarmSupport initBatteryAlarmSupport()
  {
    BPlatformAlarmSupport pas = new BPlatformAlarmSupport();
    
    pas.setToFaultText(BFormat.make("%lexicon(platPower:batteryTestFail)%"));

    pas.setToNormalText(BFormat.make("%lexicon(platPower:batteryTestPassed)%"));
    
    HashMap<String, BString> map = new HashMap<String, BString>();
    map.put("alarmType", BString.make(ALARM_TYPE_BATTERY));    
    
    pas.setMetaData(BFacets.make(map));

    return pas;
  }
  
  static BPlatformAlarmSupport initPowerAlarmSupport()
  {
    BPlatformAlarmSupport pas = new BPlatformAlarmSupport();
    
    pas.setSourceName(BFormat.make("%parent.displayName%"));
    
    pas.setToFaultText(BFormat.make("%lexicon(platPower:primaryPowerLost)%"));

    pas.setToNormalText(BFormat.make("%lexicon(platPower:primaryPowerRestored)%"));
    
    HashMap<String, BString> map = new HashMap<String, BString>();
    map.put("alarmType", BString.make(ALARM_TYPE_PRIMARY_POWER));    
    
    pas.setMetaData(BFacets.make(map));
    
    return pas;
  }
  
  /**
   * Load any support libraries. Implementations
   * should load any required native library and
   * can create any helper classes for the purpose
   * of monitoring the main power supply.
   */
  protected abstract void loadLibraries();
  
///////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////

  public BIcon getIcon()
  {
    return icon;
  }

  private static final BIcon icon = BIcon.std("batteryFull.png");  
  
  public Type[] getServiceTypes() { return new Type[] { TYPE }; }
  public static Logger log = Logger.getLogger("power");

  private Clock.Ticket primaryTicket;
  private Clock.Ticket pollTicket;
  private Clock.Ticket shutdownTicket;
  private Clock.Ticket dischargeTicket;
  int lastChargeLevel = -1;
  private boolean firstPass = true;

  /**
   * The value set in the alarm meta data "alarmType" Facet if this is a primary power
   * alarm.
   */
  private static final String ALARM_TYPE_PRIMARY_POWER = "primaryPower";
  /**
   * The value set in the alarm meta data "alarmType" Facet if this is a battery alarm.
   */
  private static final String ALARM_TYPE_BATTERY = "battery";
}
