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
import java.util.logging.Level;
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
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * Platform service that watches primary power, the NiMH battery and an optional SLA battery and
 * UPS. It raises an alarm for each of these sources, and after primary power is lost it reboots
 * through the system platform service.
 */
public class BJavelinaBatteryPlatformService
  extends BPlatformService
  implements BIAlarmablePlatformService,
             BIPowerService
{
/*-
class BJavelinaBatteryPlatformService
{
  properties
  {
  //Primary power
    primaryPowerPresent: boolean
      flags = readonly
      default {[ true ]}

    shutdownDelay: BRelTime
      default {[ BRelTime.makeMinutes(10) ]}
      facets {[ BFacets.make(new String[] { "showSeconds", "min" }, new BIDataValue[] { BBoolean.TRUE, BRelTime.makeMinutes(0) }) ]}

    powerAlarmSupport: BPlatformAlarmSupport
      default {[ initPowerAlarmSupport() ]}

    powerAlarmProxy: BPlatformAlarmProxy
      flags = hidden | transient

  //NiMH battery
    nimhBattery: BBattery
      flags = readonly | transient
      default {[ new BNimhBattery() ]}

    nimhBatteryGood: boolean
      flags = readonly
      default {[ true ]}

    nimhBatteryTimeOfLastTest: BAbsTime
      flags = readonly
      default {[ BAbsTime.make() ]}

    nimhBatteryAlarmSupport: BPlatformAlarmSupport
      default {[ initNimhBatteryAlarmSupport() ]}

    nimhBatteryAlarmProxy: BPlatformAlarmProxy
      flags = hidden | transient

  //SLA battery
    slaBatteryPresent: boolean
      default {[ false ]}

    slaBattery: BBattery
      flags = readonly | transient
      default {[ new BExternalSlaBattery() ]}

    slaBatteryGood: boolean
      flags = readonly
      default {[ false ]}

    slaBatteryTimeOfLastTest: BAbsTime
      flags = readonly
      default {[ BAbsTime.make() ]}

    useDisplayWithSlaBattery: boolean
      flags = hidden
      default {[ false ]}

    slaBatteryAlarmSupport: BPlatformAlarmSupport
      default {[ initSlaBatteryAlarmSupport() ]}

    slaBatteryAlarmProxy: BPlatformAlarmProxy
      flags = hidden | transient

  //UPS
    upsPresent: boolean
      default {[ false ]}

    upsAcPowerPresent: boolean
      flags = readonly
      default {[ false ]}

    upsPowerAlarmSupport: BPlatformAlarmSupport
      default {[ initUpsPowerAlarmSupport() ]}

    upsPowerAlarmProxy: BPlatformAlarmProxy
      flags = hidden | transient

    upsBattery: BBattery
      flags = readonly | transient
      default {[ new BUpsBattery() ]}

    upsBatteryGood: boolean
      flags = readonly
      default {[ false ]}

    upsBatteryTimeOfLastTest: BAbsTime
      flags = readonly
      default {[ BAbsTime.make() ]}

    upsBatteryAlarmSupport: BPlatformAlarmSupport
      default {[ initUpsBatteryAlarmSupport() ]}

    upsBatteryAlarmProxy: BPlatformAlarmProxy
      flags = hidden | transient

  }

  actions
  {
    primaryTimerExpired()
      flags = hidden

    pollTimerExpired()
      flags = hidden

    shutdownTimerExpired()
      flags = hidden

    dischargeTimerExpired()
      flags = hidden

  }

  topics{}

  types{}
}
*/

//region Property "primaryPowerPresent"

  /**
   * Slot for the <code>primaryPowerPresent</code> property.
   * @see #getPrimaryPowerPresent
   * @see #setPrimaryPowerPresent
   */
  public static final Property primaryPowerPresent = newProperty(Flags.READONLY, true, null);

  /**
   * Get the <code>primaryPowerPresent</code> property.
   * @see #primaryPowerPresent
   */
  public boolean getPrimaryPowerPresent() { return getBoolean(primaryPowerPresent); }

  /**
   * Set the <code>primaryPowerPresent</code> property.
   * @see #primaryPowerPresent
   */
  public void setPrimaryPowerPresent(boolean v) { setBoolean(primaryPowerPresent, v, null); }

//endregion Property "primaryPowerPresent"

//region Property "shutdownDelay"

  /**
   * Slot for the <code>shutdownDelay</code> property.
   * @see #getShutdownDelay
   * @see #setShutdownDelay
   */
  public static final Property shutdownDelay = newProperty(0, BRelTime.makeMinutes(10), BFacets.make(new String[] { "showSeconds", "min" }, new BIDataValue[] { BBoolean.TRUE, BRelTime.makeMinutes(0) }));

  /**
   * Get the <code>shutdownDelay</code> property.
   * @see #shutdownDelay
   */
  public BRelTime getShutdownDelay() { return (BRelTime)get(shutdownDelay); }

  /**
   * Set the <code>shutdownDelay</code> property.
   * @see #shutdownDelay
   */
  public void setShutdownDelay(BRelTime v) { set(shutdownDelay, v, null); }

//endregion Property "shutdownDelay"

//region Property "powerAlarmSupport"

  /**
   * Slot for the <code>powerAlarmSupport</code> property.
   * @see #getPowerAlarmSupport
   * @see #setPowerAlarmSupport
   */
  public static final Property powerAlarmSupport = newProperty(0, initPowerAlarmSupport(), null);

  /**
   * Get the <code>powerAlarmSupport</code> property.
   * @see #powerAlarmSupport
   */
  public BPlatformAlarmSupport getPowerAlarmSupport() { return (BPlatformAlarmSupport)get(powerAlarmSupport); }

  /**
   * Set the <code>powerAlarmSupport</code> property.
   * @see #powerAlarmSupport
   */
  public void setPowerAlarmSupport(BPlatformAlarmSupport v) { set(powerAlarmSupport, v, null); }

//endregion Property "powerAlarmSupport"

//region Property "powerAlarmProxy"

  /**
   * Slot for the <code>powerAlarmProxy</code> property.
   * @see #getPowerAlarmProxy
   * @see #setPowerAlarmProxy
   */
  public static final Property powerAlarmProxy = newProperty(Flags.HIDDEN | Flags.TRANSIENT, new BPlatformAlarmProxy(), null);

  /**
   * Get the <code>powerAlarmProxy</code> property.
   * @see #powerAlarmProxy
   */
  public BPlatformAlarmProxy getPowerAlarmProxy() { return (BPlatformAlarmProxy)get(powerAlarmProxy); }

  /**
   * Set the <code>powerAlarmProxy</code> property.
   * @see #powerAlarmProxy
   */
  public void setPowerAlarmProxy(BPlatformAlarmProxy v) { set(powerAlarmProxy, v, null); }

//endregion Property "powerAlarmProxy"

//region Property "nimhBattery"

  /**
   * Slot for the <code>nimhBattery</code> property.
   * @see #getNimhBattery
   * @see #setNimhBattery
   */
  public static final Property nimhBattery = newProperty(Flags.READONLY | Flags.TRANSIENT, new BNimhBattery(), null);

  /**
   * Get the <code>nimhBattery</code> property.
   * @see #nimhBattery
   */
  public BBattery getNimhBattery() { return (BBattery)get(nimhBattery); }

  /**
   * Set the <code>nimhBattery</code> property.
   * @see #nimhBattery
   */
  public void setNimhBattery(BBattery v) { set(nimhBattery, v, null); }

//endregion Property "nimhBattery"

//region Property "nimhBatteryGood"

  /**
   * Slot for the <code>nimhBatteryGood</code> property.
   * @see #getNimhBatteryGood
   * @see #setNimhBatteryGood
   */
  public static final Property nimhBatteryGood = newProperty(Flags.READONLY, true, null);

  /**
   * Get the <code>nimhBatteryGood</code> property.
   * @see #nimhBatteryGood
   */
  public boolean getNimhBatteryGood() { return getBoolean(nimhBatteryGood); }

  /**
   * Set the <code>nimhBatteryGood</code> property.
   * @see #nimhBatteryGood
   */
  public void setNimhBatteryGood(boolean v) { setBoolean(nimhBatteryGood, v, null); }

//endregion Property "nimhBatteryGood"

//region Property "nimhBatteryTimeOfLastTest"

  /**
   * Slot for the <code>nimhBatteryTimeOfLastTest</code> property.
   * @see #getNimhBatteryTimeOfLastTest
   * @see #setNimhBatteryTimeOfLastTest
   */
  public static final Property nimhBatteryTimeOfLastTest = newProperty(Flags.READONLY, BAbsTime.make(), null);

  /**
   * Get the <code>nimhBatteryTimeOfLastTest</code> property.
   * @see #nimhBatteryTimeOfLastTest
   */
  public BAbsTime getNimhBatteryTimeOfLastTest() { return (BAbsTime)get(nimhBatteryTimeOfLastTest); }

  /**
   * Set the <code>nimhBatteryTimeOfLastTest</code> property.
   * @see #nimhBatteryTimeOfLastTest
   */
  public void setNimhBatteryTimeOfLastTest(BAbsTime v) { set(nimhBatteryTimeOfLastTest, v, null); }

//endregion Property "nimhBatteryTimeOfLastTest"

//region Property "nimhBatteryAlarmSupport"

  /**
   * Slot for the <code>nimhBatteryAlarmSupport</code> property.
   * @see #getNimhBatteryAlarmSupport
   * @see #setNimhBatteryAlarmSupport
   */
  public static final Property nimhBatteryAlarmSupport = newProperty(0, initNimhBatteryAlarmSupport(), null);

  /**
   * Get the <code>nimhBatteryAlarmSupport</code> property.
   * @see #nimhBatteryAlarmSupport
   */
  public BPlatformAlarmSupport getNimhBatteryAlarmSupport() { return (BPlatformAlarmSupport)get(nimhBatteryAlarmSupport); }

  /**
   * Set the <code>nimhBatteryAlarmSupport</code> property.
   * @see #nimhBatteryAlarmSupport
   */
  public void setNimhBatteryAlarmSupport(BPlatformAlarmSupport v) { set(nimhBatteryAlarmSupport, v, null); }

//endregion Property "nimhBatteryAlarmSupport"

//region Property "nimhBatteryAlarmProxy"

  /**
   * Slot for the <code>nimhBatteryAlarmProxy</code> property.
   * @see #getNimhBatteryAlarmProxy
   * @see #setNimhBatteryAlarmProxy
   */
  public static final Property nimhBatteryAlarmProxy = newProperty(Flags.HIDDEN | Flags.TRANSIENT, new BPlatformAlarmProxy(), null);

  /**
   * Get the <code>nimhBatteryAlarmProxy</code> property.
   * @see #nimhBatteryAlarmProxy
   */
  public BPlatformAlarmProxy getNimhBatteryAlarmProxy() { return (BPlatformAlarmProxy)get(nimhBatteryAlarmProxy); }

  /**
   * Set the <code>nimhBatteryAlarmProxy</code> property.
   * @see #nimhBatteryAlarmProxy
   */
  public void setNimhBatteryAlarmProxy(BPlatformAlarmProxy v) { set(nimhBatteryAlarmProxy, v, null); }

//endregion Property "nimhBatteryAlarmProxy"

//region Property "slaBatteryPresent"

  /**
   * Slot for the <code>slaBatteryPresent</code> property.
   * @see #getSlaBatteryPresent
   * @see #setSlaBatteryPresent
   */
  public static final Property slaBatteryPresent = newProperty(0, false, null);

  /**
   * Get the <code>slaBatteryPresent</code> property.
   * @see #slaBatteryPresent
   */
  public boolean getSlaBatteryPresent() { return getBoolean(slaBatteryPresent); }

  /**
   * Set the <code>slaBatteryPresent</code> property.
   * @see #slaBatteryPresent
   */
  public void setSlaBatteryPresent(boolean v) { setBoolean(slaBatteryPresent, v, null); }

//endregion Property "slaBatteryPresent"

//region Property "slaBattery"

  /**
   * Slot for the <code>slaBattery</code> property.
   * @see #getSlaBattery
   * @see #setSlaBattery
   */
  public static final Property slaBattery = newProperty(Flags.READONLY | Flags.TRANSIENT, new BExternalSlaBattery(), null);

  /**
   * Get the <code>slaBattery</code> property.
   * @see #slaBattery
   */
  public BBattery getSlaBattery() { return (BBattery)get(slaBattery); }

  /**
   * Set the <code>slaBattery</code> property.
   * @see #slaBattery
   */
  public void setSlaBattery(BBattery v) { set(slaBattery, v, null); }

//endregion Property "slaBattery"

//region Property "slaBatteryGood"

  /**
   * Slot for the <code>slaBatteryGood</code> property.
   * @see #getSlaBatteryGood
   * @see #setSlaBatteryGood
   */
  public static final Property slaBatteryGood = newProperty(Flags.READONLY, false, null);

  /**
   * Get the <code>slaBatteryGood</code> property.
   * @see #slaBatteryGood
   */
  public boolean getSlaBatteryGood() { return getBoolean(slaBatteryGood); }

  /**
   * Set the <code>slaBatteryGood</code> property.
   * @see #slaBatteryGood
   */
  public void setSlaBatteryGood(boolean v) { setBoolean(slaBatteryGood, v, null); }

//endregion Property "slaBatteryGood"

//region Property "slaBatteryTimeOfLastTest"

  /**
   * Slot for the <code>slaBatteryTimeOfLastTest</code> property.
   * @see #getSlaBatteryTimeOfLastTest
   * @see #setSlaBatteryTimeOfLastTest
   */
  public static final Property slaBatteryTimeOfLastTest = newProperty(Flags.READONLY, BAbsTime.make(), null);

  /**
   * Get the <code>slaBatteryTimeOfLastTest</code> property.
   * @see #slaBatteryTimeOfLastTest
   */
  public BAbsTime getSlaBatteryTimeOfLastTest() { return (BAbsTime)get(slaBatteryTimeOfLastTest); }

  /**
   * Set the <code>slaBatteryTimeOfLastTest</code> property.
   * @see #slaBatteryTimeOfLastTest
   */
  public void setSlaBatteryTimeOfLastTest(BAbsTime v) { set(slaBatteryTimeOfLastTest, v, null); }

//endregion Property "slaBatteryTimeOfLastTest"

//region Property "useDisplayWithSlaBattery"

  /**
   * Slot for the <code>useDisplayWithSlaBattery</code> property.
   * @see #getUseDisplayWithSlaBattery
   * @see #setUseDisplayWithSlaBattery
   */
  public static final Property useDisplayWithSlaBattery = newProperty(Flags.HIDDEN, false, null);

  /**
   * Get the <code>useDisplayWithSlaBattery</code> property.
   * @see #useDisplayWithSlaBattery
   */
  public boolean getUseDisplayWithSlaBattery() { return getBoolean(useDisplayWithSlaBattery); }

  /**
   * Set the <code>useDisplayWithSlaBattery</code> property.
   * @see #useDisplayWithSlaBattery
   */
  public void setUseDisplayWithSlaBattery(boolean v) { setBoolean(useDisplayWithSlaBattery, v, null); }

//endregion Property "useDisplayWithSlaBattery"

//region Property "slaBatteryAlarmSupport"

  /**
   * Slot for the <code>slaBatteryAlarmSupport</code> property.
   * @see #getSlaBatteryAlarmSupport
   * @see #setSlaBatteryAlarmSupport
   */
  public static final Property slaBatteryAlarmSupport = newProperty(0, initSlaBatteryAlarmSupport(), null);

  /**
   * Get the <code>slaBatteryAlarmSupport</code> property.
   * @see #slaBatteryAlarmSupport
   */
  public BPlatformAlarmSupport getSlaBatteryAlarmSupport() { return (BPlatformAlarmSupport)get(slaBatteryAlarmSupport); }

  /**
   * Set the <code>slaBatteryAlarmSupport</code> property.
   * @see #slaBatteryAlarmSupport
   */
  public void setSlaBatteryAlarmSupport(BPlatformAlarmSupport v) { set(slaBatteryAlarmSupport, v, null); }

//endregion Property "slaBatteryAlarmSupport"

//region Property "slaBatteryAlarmProxy"

  /**
   * Slot for the <code>slaBatteryAlarmProxy</code> property.
   * @see #getSlaBatteryAlarmProxy
   * @see #setSlaBatteryAlarmProxy
   */
  public static final Property slaBatteryAlarmProxy = newProperty(Flags.HIDDEN | Flags.TRANSIENT, new BPlatformAlarmProxy(), null);

  /**
   * Get the <code>slaBatteryAlarmProxy</code> property.
   * @see #slaBatteryAlarmProxy
   */
  public BPlatformAlarmProxy getSlaBatteryAlarmProxy() { return (BPlatformAlarmProxy)get(slaBatteryAlarmProxy); }

  /**
   * Set the <code>slaBatteryAlarmProxy</code> property.
   * @see #slaBatteryAlarmProxy
   */
  public void setSlaBatteryAlarmProxy(BPlatformAlarmProxy v) { set(slaBatteryAlarmProxy, v, null); }

//endregion Property "slaBatteryAlarmProxy"

//region Property "upsPresent"

  /**
   * Slot for the <code>upsPresent</code> property.
   * @see #getUpsPresent
   * @see #setUpsPresent
   */
  public static final Property upsPresent = newProperty(0, false, null);

  /**
   * Get the <code>upsPresent</code> property.
   * @see #upsPresent
   */
  public boolean getUpsPresent() { return getBoolean(upsPresent); }

  /**
   * Set the <code>upsPresent</code> property.
   * @see #upsPresent
   */
  public void setUpsPresent(boolean v) { setBoolean(upsPresent, v, null); }

//endregion Property "upsPresent"

//region Property "upsAcPowerPresent"

  /**
   * Slot for the <code>upsAcPowerPresent</code> property.
   * @see #getUpsAcPowerPresent
   * @see #setUpsAcPowerPresent
   */
  public static final Property upsAcPowerPresent = newProperty(Flags.READONLY, false, null);

  /**
   * Get the <code>upsAcPowerPresent</code> property.
   * @see #upsAcPowerPresent
   */
  public boolean getUpsAcPowerPresent() { return getBoolean(upsAcPowerPresent); }

  /**
   * Set the <code>upsAcPowerPresent</code> property.
   * @see #upsAcPowerPresent
   */
  public void setUpsAcPowerPresent(boolean v) { setBoolean(upsAcPowerPresent, v, null); }

//endregion Property "upsAcPowerPresent"

//region Property "upsPowerAlarmSupport"

  /**
   * Slot for the <code>upsPowerAlarmSupport</code> property.
   * @see #getUpsPowerAlarmSupport
   * @see #setUpsPowerAlarmSupport
   */
  public static final Property upsPowerAlarmSupport = newProperty(0, initUpsPowerAlarmSupport(), null);

  /**
   * Get the <code>upsPowerAlarmSupport</code> property.
   * @see #upsPowerAlarmSupport
   */
  public BPlatformAlarmSupport getUpsPowerAlarmSupport() { return (BPlatformAlarmSupport)get(upsPowerAlarmSupport); }

  /**
   * Set the <code>upsPowerAlarmSupport</code> property.
   * @see #upsPowerAlarmSupport
   */
  public void setUpsPowerAlarmSupport(BPlatformAlarmSupport v) { set(upsPowerAlarmSupport, v, null); }

//endregion Property "upsPowerAlarmSupport"

//region Property "upsPowerAlarmProxy"

  /**
   * Slot for the <code>upsPowerAlarmProxy</code> property.
   * @see #getUpsPowerAlarmProxy
   * @see #setUpsPowerAlarmProxy
   */
  public static final Property upsPowerAlarmProxy = newProperty(Flags.HIDDEN | Flags.TRANSIENT, new BPlatformAlarmProxy(), null);

  /**
   * Get the <code>upsPowerAlarmProxy</code> property.
   * @see #upsPowerAlarmProxy
   */
  public BPlatformAlarmProxy getUpsPowerAlarmProxy() { return (BPlatformAlarmProxy)get(upsPowerAlarmProxy); }

  /**
   * Set the <code>upsPowerAlarmProxy</code> property.
   * @see #upsPowerAlarmProxy
   */
  public void setUpsPowerAlarmProxy(BPlatformAlarmProxy v) { set(upsPowerAlarmProxy, v, null); }

//endregion Property "upsPowerAlarmProxy"

//region Property "upsBattery"

  /**
   * Slot for the <code>upsBattery</code> property.
   * @see #getUpsBattery
   * @see #setUpsBattery
   */
  public static final Property upsBattery = newProperty(Flags.READONLY | Flags.TRANSIENT, new BUpsBattery(), null);

  /**
   * Get the <code>upsBattery</code> property.
   * @see #upsBattery
   */
  public BBattery getUpsBattery() { return (BBattery)get(upsBattery); }

  /**
   * Set the <code>upsBattery</code> property.
   * @see #upsBattery
   */
  public void setUpsBattery(BBattery v) { set(upsBattery, v, null); }

//endregion Property "upsBattery"

//region Property "upsBatteryGood"

  /**
   * Slot for the <code>upsBatteryGood</code> property.
   * @see #getUpsBatteryGood
   * @see #setUpsBatteryGood
   */
  public static final Property upsBatteryGood = newProperty(Flags.READONLY, false, null);

  /**
   * Get the <code>upsBatteryGood</code> property.
   * @see #upsBatteryGood
   */
  public boolean getUpsBatteryGood() { return getBoolean(upsBatteryGood); }

  /**
   * Set the <code>upsBatteryGood</code> property.
   * @see #upsBatteryGood
   */
  public void setUpsBatteryGood(boolean v) { setBoolean(upsBatteryGood, v, null); }

//endregion Property "upsBatteryGood"

//region Property "upsBatteryTimeOfLastTest"

  /**
   * Slot for the <code>upsBatteryTimeOfLastTest</code> property.
   * @see #getUpsBatteryTimeOfLastTest
   * @see #setUpsBatteryTimeOfLastTest
   */
  public static final Property upsBatteryTimeOfLastTest = newProperty(Flags.READONLY, BAbsTime.make(), null);

  /**
   * Get the <code>upsBatteryTimeOfLastTest</code> property.
   * @see #upsBatteryTimeOfLastTest
   */
  public BAbsTime getUpsBatteryTimeOfLastTest() { return (BAbsTime)get(upsBatteryTimeOfLastTest); }

  /**
   * Set the <code>upsBatteryTimeOfLastTest</code> property.
   * @see #upsBatteryTimeOfLastTest
   */
  public void setUpsBatteryTimeOfLastTest(BAbsTime v) { set(upsBatteryTimeOfLastTest, v, null); }

//endregion Property "upsBatteryTimeOfLastTest"

//region Property "upsBatteryAlarmSupport"

  /**
   * Slot for the <code>upsBatteryAlarmSupport</code> property.
   * @see #getUpsBatteryAlarmSupport
   * @see #setUpsBatteryAlarmSupport
   */
  public static final Property upsBatteryAlarmSupport = newProperty(0, initUpsBatteryAlarmSupport(), null);

  /**
   * Get the <code>upsBatteryAlarmSupport</code> property.
   * @see #upsBatteryAlarmSupport
   */
  public BPlatformAlarmSupport getUpsBatteryAlarmSupport() { return (BPlatformAlarmSupport)get(upsBatteryAlarmSupport); }

  /**
   * Set the <code>upsBatteryAlarmSupport</code> property.
   * @see #upsBatteryAlarmSupport
   */
  public void setUpsBatteryAlarmSupport(BPlatformAlarmSupport v) { set(upsBatteryAlarmSupport, v, null); }

//endregion Property "upsBatteryAlarmSupport"

//region Property "upsBatteryAlarmProxy"

  /**
   * Slot for the <code>upsBatteryAlarmProxy</code> property.
   * @see #getUpsBatteryAlarmProxy
   * @see #setUpsBatteryAlarmProxy
   */
  public static final Property upsBatteryAlarmProxy = newProperty(Flags.HIDDEN | Flags.TRANSIENT, new BPlatformAlarmProxy(), null);

  /**
   * Get the <code>upsBatteryAlarmProxy</code> property.
   * @see #upsBatteryAlarmProxy
   */
  public BPlatformAlarmProxy getUpsBatteryAlarmProxy() { return (BPlatformAlarmProxy)get(upsBatteryAlarmProxy); }

  /**
   * Set the <code>upsBatteryAlarmProxy</code> property.
   * @see #upsBatteryAlarmProxy
   */
  public void setUpsBatteryAlarmProxy(BPlatformAlarmProxy v) { set(upsBatteryAlarmProxy, v, null); }

//endregion Property "upsBatteryAlarmProxy"

//region Action "primaryTimerExpired"

  /**
   * Slot for the <code>primaryTimerExpired</code> action.
   * @see #primaryTimerExpired()
   */
  public static final Action primaryTimerExpired = newAction(Flags.HIDDEN, null);

  /**
   * Invoke the <code>primaryTimerExpired</code> action.
   * @see #primaryTimerExpired
   */
  public void primaryTimerExpired() { invoke(primaryTimerExpired, null, null); }

//endregion Action "primaryTimerExpired"

//region Action "pollTimerExpired"

  /**
   * Slot for the <code>pollTimerExpired</code> action.
   * @see #pollTimerExpired()
   */
  public static final Action pollTimerExpired = newAction(Flags.HIDDEN, null);

  /**
   * Invoke the <code>pollTimerExpired</code> action.
   * @see #pollTimerExpired
   */
  public void pollTimerExpired() { invoke(pollTimerExpired, null, null); }

//endregion Action "pollTimerExpired"

//region Action "shutdownTimerExpired"

  /**
   * Slot for the <code>shutdownTimerExpired</code> action.
   * @see #shutdownTimerExpired()
   */
  public static final Action shutdownTimerExpired = newAction(Flags.HIDDEN, null);

  /**
   * Invoke the <code>shutdownTimerExpired</code> action.
   * @see #shutdownTimerExpired
   */
  public void shutdownTimerExpired() { invoke(shutdownTimerExpired, null, null); }

//endregion Action "shutdownTimerExpired"

//region Action "dischargeTimerExpired"

  /**
   * Slot for the <code>dischargeTimerExpired</code> action.
   * @see #dischargeTimerExpired()
   */
  public static final Action dischargeTimerExpired = newAction(Flags.HIDDEN, null);

  /**
   * Invoke the <code>dischargeTimerExpired</code> action.
   * @see #dischargeTimerExpired
   */
  public void dischargeTimerExpired() { invoke(dischargeTimerExpired, null, null); }

//endregion Action "dischargeTimerExpired"

//region Type

  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BJavelinaBatteryPlatformService.class);

//endregion Type
  
  public BJavelinaBatteryPlatformService()
  {
    // The description comes from the lexicon, so it follows the station's language.
    setPlatformServiceDescription(getLexicon().getText("PowerMonitorPlatformService.description"));
  }

  public boolean isValidPlatform() { return false; }

  /**
   * Loads the native library, then opens it. Station start calls this before the first timer pass,
   * because every PowerdQnx read after that depends on it.
   */
  protected void loadLibraries()
  {
    log.fine("Loading libPower.so...");
    PowerdQnx.loadLibraries();
    PowerdQnx.open();
  }

  /**
   * Reads the hardware on every call. The primaryPowerPresent property holds only the value from
   * the previous pass.
   */
  public boolean isPrimaryPresent()
  {
    return PowerdQnx.isPrimaryPresent();
  }

  @Override
  public void doStationStarted(BStation station)
  {
    // The base class start runs first, even when the battery check below returns early. In that
    // early-return case no tickets exist, which is why serviceStopped tests them for null.
    super.doStationStarted(station);

    //If we have no battery, this service is kind of pointless.
    try {
      BSystemPlatformService sysService = (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);
      // Only the QNX legacy system service can rule out a battery. On any other platform, or when
      // the service lookup throws, monitoring starts anyway.
      if(sysService instanceof BSystemPlatformServiceQnxLegacy)
      {
        BSystemPlatformServiceQnxLegacy sysServiceQnx = (BSystemPlatformServiceQnxLegacy)sysService;
        sysServiceQnx.checkPropertiesLoaded(); //load properties if not loaded
        if(!sysServiceQnx.getIsBatteryPresent())
          return;
      }
    }
    catch (ServiceNotFoundException e)
    {
    }

    loadLibraries();

    // The alarm supports are persisted but the proxies are transient, so each start must bind them
    // again. This has to happen before the first timer pass below, which can already fire alarms.
    getNimhBatteryAlarmProxy().setAlarmSupport(getNimhBatteryAlarmSupport());
    getSlaBatteryAlarmProxy().setAlarmSupport(getSlaBatteryAlarmSupport());
    getPowerAlarmProxy().setAlarmSupport(getPowerAlarmSupport());
    getUpsPowerAlarmProxy().setAlarmSupport(getUpsPowerAlarmSupport());
    getUpsBatteryAlarmProxy().setAlarmSupport(getUpsBatteryAlarmSupport());

    // One immediate pass of each check, so that state and alarms reflect the hardware before the
    // periodic timers take over.
    doPrimaryTimerExpired();
    doPollTimerExpired();

//==========================================================================================================//
    //Cap the shutdown delay at 1 minute when there is no SLA battery,
    //unless the data recovery service is enabled and its status ordinal is not 8

    boolean tenMinuteDefault = false;

    try
    {
      // A missing service, a missing property or a failed cast all end in the catch. That leaves
      // tenMinuteDefault false, so the one-minute cap still applies.
      BIDataRecoveryService dataRecoveryService = (BIDataRecoveryService)Sys.getService(BIDataRecoveryService.TYPE);
      if (dataRecoveryService.isEnabled())
      {
        BComponent serviceAsComponent = (BComponent)dataRecoveryService;
        Property prop = serviceAsComponent.getProperty("dataRecoveryStatus");
        BFrozenEnum status = (BFrozenEnum)serviceAsComponent.get(prop);
        // A null status also leaves tenMinuteDefault false.
        if(status != null && status.getOrdinal() != 8)
          tenMinuteDefault = true;
      }
    }
    catch (Exception e)
    {

    }
    // The test is a strict greater-than. A delay of exactly one minute, or less, is left alone.
    if(!tenMinuteDefault &&
       !getSlaBatteryPresent() &&
       this.getShutdownDelay().getMillis() > BRelTime.makeMinutes(1).getMillis())
    {
      // Example: the default of 10 minutes with no SLA battery becomes 1 minute, and it is saved
      // so that it survives a restart. A delay of 45 seconds is kept as it is.
      setShutdownDelay(BRelTime.makeMinutes(1));
      ((BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE)).savePlatformServiceProperties();
    }
//==========================================================================================================//

    primaryTicket = Clock.schedulePeriodically(this, BRelTime.SECOND, primaryTimerExpired, null);
    // Primary power is sampled every second. The slower battery tests run every minute.
    pollTicket = Clock.schedulePeriodically(this, BRelTime.MINUTE, pollTimerExpired, null);
  }

  @Override
  public final void serviceStopped() throws Exception
  {
    // Only the two periodic tickets are cancelled here.
    super.serviceStopped();

    if (primaryTicket != null) primaryTicket.cancel();
    if (pollTicket != null) pollTicket.cancel();
  }

  /**
   * Runs every second. It detects edges in primary power by comparing the live reading with the
   * value stored on the previous pass.
   */
  public void doPrimaryTimerExpired()
  {
    boolean primaryPresent = isPrimaryPresent();
    // The stored value must be read before it is overwritten on the next line, or no edge could be
    // detected.
    boolean lastPrimaryPresent = getPrimaryPowerPresent();
    setPrimaryPowerPresent(primaryPresent);
    // primaryPowerPresent is persisted, so a saved false would hide a loss that already exists at
    // startup. firstPass forces the loss handling on the first pass anyway.
    if (!primaryPresent && (lastPrimaryPresent || firstPass))
    {
      log.info("Primary power lost");

      // Batteries are judged by a live isBatteryGood call, not by the Good flags stored during
      // polling.
      if (getSlaBatteryPresent())
      {
        if (!getNimhBattery().isBatteryGood() ||
            !getSlaBattery().isBatteryGood())
        {
          log.info("Batteries bad, shutting down immediately");
          // With a bad battery there is no waiting for shutdownDelay. The return skips clearing
          // firstPass and skips the UPS flag update.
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

      // Any earlier pending shutdown is cancelled, so only one shutdown ticket is active at a
      // time.
      if (shutdownTicket != null) shutdownTicket.cancel();
      // A one-shot timer. If power does not return within shutdownDelay, shutdownTimerExpired
      // runs.
      shutdownTicket = Clock.schedule(this, getShutdownDelay(), shutdownTimerExpired, null);

      //Start discharge timer...
      lastChargeLevel = PowerdQnx.getBatteryCharge();
      // The baseline charge is read just before this per-second discharge check starts, so the
      // first comparison is against a real reading.
      dischargeTicket = Clock.schedulePeriodically(this, BRelTime.SECOND, dischargeTimerExpired, null);

      // The fault alarm is raised only after the shutdown and discharge timers are already
      // running.
      BPlatformServiceAlarmRecord alarm = getPowerAlarmSupport().makeNewFaultAlarm();
      getPowerAlarmProxy().firePlatformServiceAlarmEvent(alarm);
    }
    else if (primaryPresent && !lastPrimaryPresent)
    {
      // If the persisted value was false and power is present, this branch and its to-normal alarm
      // also run on the first pass.
      log.info("Primary power restored");
      // Both power-loss timers are stopped, so neither a delayed shutdown nor a zero-charge
      // shutdown happens after power returns.
      if (shutdownTicket != null) shutdownTicket.cancel();
      if (dischargeTicket != null) dischargeTicket.cancel();

      BPlatformServiceAlarmRecord alarm = getPowerAlarmSupport().makeToNormal();
      getPowerAlarmProxy().firePlatformServiceAlarmEvent(alarm);
    }
    firstPass = false;

    // The UPS AC flag is refreshed only while a UPS is configured. Otherwise it keeps its last
    // value.
    if (getUpsPresent())
      setUpsAcPowerPresent(PowerdQnx.isUpsPowerPresent());
  }

  /**
   * Returns the current battery state, but raises an alarm only when that state differs from
   * lastBatteryOk. A steady good or steady bad battery produces no repeated alarms.
   */
  public boolean checkBattery(BBattery b, String name, boolean lastBatteryOk, BPlatformAlarmSupport alarmSupport, BPlatformAlarmProxy alarmProxy)
  {
    try
    {
      boolean batteryOk = b.isBatteryGood();
      log.fine("checking battery "+name+"["+b+"] -> batteryOk = "+batteryOk);

      // When the two values differ, exactly one of the branches below runs.
      if (batteryOk != lastBatteryOk)
      {
        if (!batteryOk && lastBatteryOk)
        {
          log.info(name+" battery test failed");
          BPlatformServiceAlarmRecord alarm = alarmSupport.makeNewFaultAlarm();
          alarmProxy.firePlatformServiceAlarmEvent(alarm);
        }
        else if (batteryOk && !lastBatteryOk)
        {
          log.info(name+" battery test passed");
          BPlatformServiceAlarmRecord alarm = alarmSupport.makeToNormal();
          alarmProxy.firePlatformServiceAlarmEvent(alarm);
        }
      }

      return batteryOk;
    }
    catch (Exception e)
    {
      // On an exception the battery is reported bad, with no fault alarm. A later good reading
      // then raises a to-normal alarm.
      log.log(Level.SEVERE, "problem checking battery "+name, e);
      return false;
    }
  }

  /**
   * Runs every minute. During an outage the stored Good flags, test times and alarm states stay as
   * they were at the last poll.
   */
  public void doPollTimerExpired()
  {
    //Battery tests only run while primary power is present
    if (!isPrimaryPresent()) return;

    BBattery nimh = getNimhBattery();
    // The stored flag is the previous state. When it is false, as by default for SLA and UPS, the
    // first good reading raises a to-normal alarm.
    boolean nimhOk = checkBattery(getNimhBattery(), "NiMH", getNimhBatteryGood(),
                                  getNimhBatteryAlarmSupport(), getNimhBatteryAlarmProxy());
    setNimhBatteryTimeOfLastTest(nimh.getTestTime());
    setNimhBatteryGood(nimhOk);
    // refresh runs only after the result and the test time have been stored.
    nimh.refresh();

    // SLA and UPS batteries are tested only when marked present. Otherwise their flags and alarms
    // are left untouched.
    if (getSlaBatteryPresent())
    {
      BBattery sla = getSlaBattery();
      boolean slaOk = checkBattery(getSlaBattery(), "SLA", getSlaBatteryGood(),
                                   getSlaBatteryAlarmSupport(), getSlaBatteryAlarmProxy());
      setSlaBatteryTimeOfLastTest(sla.getTestTime());
      setSlaBatteryGood(slaOk);
      sla.refresh();
    }

    if (getUpsPresent())
    {
      BBattery ups = getUpsBattery();
      boolean upsOk = checkBattery(getUpsBattery(), "UPS", getUpsBatteryGood(),
                                   getUpsBatteryAlarmSupport(), getUpsBatteryAlarmProxy());
      setUpsBatteryTimeOfLastTest(ups.getTestTime());
      setUpsBatteryGood(upsOk);
      ups.refresh();
    }
  }

  /**
   * Runs every second while primary power is lost.
   */
  public void doDischargeTimerExpired()
  {
    int charge = PowerdQnx.getBatteryCharge();
    // A reading of zero shuts down at once, without waiting for the rest of shutdownDelay.
    if (charge == 0)
    {
      log.info("NiMH battery discharged, shutting down");
      doShutdownTimerExpired();
    }
    else if (charge != lastChargeLevel)
    {
      // Logs only when the reading changes. Example: 80 then 79 logs once and stores 79. A further
      // 79 logs nothing.
      log.info("NiMH charge was ~"+lastChargeLevel+" %, now ~"+charge+"%");
      lastChargeLevel = charge;
    }
  }

  /**
   * Reached from three places: the shutdown timer, bad batteries at power loss, and a fully
   * discharged NiMH battery.
   */
  public void doShutdownTimerExpired()
  {
    log.info("Primary power loss shutdown timer expired, saving database, shutting down");
    // Stops the per-second discharge timer so that it cannot call this method again while the
    // reboot is in progress.
    if (dischargeTicket != null) dischargeTicket.cancel();

    try
    {
      BSystemPlatformService sp = (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);
      sp.reboot();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // If the system service is missing or the reboot throws, the process exits with status -1
      // instead.
      System.exit(-1);
    }
  }

  /**
   * The same listener is attached to all five proxies, so it receives alarms from every source.
   * Any proxy added later must also be added to the remove method below.
   */
  public void addPlatformServiceAlarmListener(PlatformServiceAlarmListener listener)
  {
    getPowerAlarmProxy().addPlatformServiceAlarmListener(listener);
    getNimhBatteryAlarmProxy().addPlatformServiceAlarmListener(listener);
    getSlaBatteryAlarmProxy().addPlatformServiceAlarmListener(listener);
    getUpsPowerAlarmProxy().addPlatformServiceAlarmListener(listener);
    getUpsBatteryAlarmProxy().addPlatformServiceAlarmListener(listener);
  }

  /**
   * Mirrors the add method and must detach from the same five proxies.
   */
  public void removePlatformServiceAlarmListener(PlatformServiceAlarmListener listener)
  {
    getPowerAlarmProxy().removePlatformServiceAlarmListener(listener);
    getNimhBatteryAlarmProxy().removePlatformServiceAlarmListener(listener);
    getSlaBatteryAlarmProxy().removePlatformServiceAlarmListener(listener);
    getUpsPowerAlarmProxy().removePlatformServiceAlarmListener(listener);
    getUpsBatteryAlarmProxy().removePlatformServiceAlarmListener(listener);
  }

  /**
   * Alarms are raised only through the five per-source proxies. Calling this method directly
   * always throws.
   */
  public void firePlatformServiceAlarmEvent(BPlatformServiceAlarmRecord alarmData)
  {
    throw new IllegalStateException();
  }

  /**
   * Always throws. Acknowledgement is not handled by this service.
   */
  public BBoolean ackAlarm(BPlatformServiceAlarmRecord alarmData)
  {
    throw new IllegalStateException();
  }

  /**
   * Used as a property default from a static initializer. The ALARM_TYPE constants are
   * compile-time constants, so they already hold their values here even though they are declared
   * further down.
   */
  static BPlatformAlarmSupport initNimhBatteryAlarmSupport()
  {
    BPlatformAlarmSupport pas = new BPlatformAlarmSupport();
    pas.setToFaultText(BFormat.make("%lexicon(platPower:nimhBatteryTestFail)%"));
    pas.setToNormalText(BFormat.make("%lexicon(platPower:nimhBatteryTestPassed)%"));
    HashMap<String, BString> map = new HashMap<String, BString>();
    // The alarmType metadata is what tells apart the five alarm sources of this service.
    map.put("alarmType", BString.make(ALARM_TYPE_NIMH_BATTERY));
    pas.setMetaData(BFacets.make(map));
    return pas;
  }

  static BPlatformAlarmSupport initSlaBatteryAlarmSupport()
  {
    // Like the NiMH support, and unlike the power and UPS supports, this one sets no source name.
    BPlatformAlarmSupport pas = new BPlatformAlarmSupport();
    pas.setToFaultText(BFormat.make("%lexicon(platPower:slaBatteryTestFail)%"));
    pas.setToNormalText(BFormat.make("%lexicon(platPower:slaBatteryTestPassed)%"));
    HashMap<String, BString> map = new HashMap<String, BString>();
    map.put("alarmType", BString.make(ALARM_TYPE_SLA_BATTERY));
    pas.setMetaData(BFacets.make(map));
    return pas;
  }

  static BPlatformAlarmSupport initPowerAlarmSupport()
  {
    BPlatformAlarmSupport pas = new BPlatformAlarmSupport();
    // The source name is taken from the parent's display name when the alarm is formatted.
    pas.setSourceName(BFormat.make("%parent.displayName%"));
    pas.setToFaultText(BFormat.make("%lexicon(platPower:primaryPowerLost)%"));
    pas.setToNormalText(BFormat.make("%lexicon(platPower:primaryPowerRestored)%"));
    HashMap<String, BString> map = new HashMap<String, BString>();
    map.put("alarmType", BString.make(ALARM_TYPE_PRIMARY_POWER));
    pas.setMetaData(BFacets.make(map));
    return pas;
  }

  static BPlatformAlarmSupport initUpsPowerAlarmSupport()
  {
    BPlatformAlarmSupport pas = new BPlatformAlarmSupport();
    pas.setSourceName(BFormat.make("%parent.displayName%"));
    pas.setToFaultText(BFormat.make("%lexicon(platPower:upsPrimaryPowerLost)%"));
    pas.setToNormalText(BFormat.make("%lexicon(platPower:upsPrimaryPowerRestored)%"));
    HashMap<String, BString> map = new HashMap<String, BString>();
    map.put("alarmType", BString.make(ALARM_TYPE_UPS_POWER));
    pas.setMetaData(BFacets.make(map));
    return pas;
  }

  static BPlatformAlarmSupport initUpsBatteryAlarmSupport()
  {
    BPlatformAlarmSupport pas = new BPlatformAlarmSupport();
    pas.setSourceName(BFormat.make("%parent.displayName%"));
    pas.setToFaultText(BFormat.make("%lexicon(platPower:upsBatteryTestFail)%"));
    pas.setToNormalText(BFormat.make("%lexicon(platPower:upsBatteryTestPassed)%"));
    HashMap<String, BString> map = new HashMap<String, BString>();
    map.put("alarmType", BString.make(ALARM_TYPE_UPS_BATTERY));
    pas.setMetaData(BFacets.make(map));
    return pas;
  }

  public BIcon getIcon()
  {
    return icon;
  }

  private static final BIcon icon = BIcon.std("batteryFull.png");

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }

  /**
   * All power events, including battery test results, are logged under the "power" logger.
   */
  public static Logger log = Logger.getLogger("power");

  /**
   * The primary and poll tickets are set only at station start. The shutdown and discharge tickets
   * are set only while primary power is lost.
   */
  private Clock.Ticket primaryTicket;
  private Clock.Ticket pollTicket;
  private Clock.Ticket shutdownTicket;
  private Clock.Ticket dischargeTicket;

  /**
   * Holds -1 until the first power loss. It is replaced by a real reading before the discharge
   * timer starts.
   */
  int lastChargeLevel = -1;
  /**
   * Cleared after the first primary-power pass that does not end in an immediate shutdown.
   */
  boolean firstPass = true;

  private final static String ALARM_TYPE_PRIMARY_POWER = "primaryPower";
  private final static String ALARM_TYPE_NIMH_BATTERY = "nimhBattery";
  private final static String ALARM_TYPE_SLA_BATTERY = "slaBattery";
  private final static String ALARM_TYPE_UPS_POWER = "upsPower";
  private final static String ALARM_TYPE_UPS_BATTERY = "upsBattery";
}
