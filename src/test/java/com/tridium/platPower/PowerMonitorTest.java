package com.tridium.platPower;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import station.Station;

/**
 * The power monitor started by the station start. The power driver is a native library that is
 * not here: the monitor's readings of it (primary power present, battery good, the delay the
 * battery allows) are given by the test, at the service's own hooks for them.
 */
class PowerMonitorTest
{
  /** The driver's answers: primary power and the battery. */
  static volatile boolean primary = true, batteryGood = true;

  /**
   * Battery good comes from the static flag, and the test time is always now.
   */
  public static class Battery extends BBattery
  {
    public boolean isBatteryGood() { return batteryGood; }
    public BAbsTime getTestTime() { return BAbsTime.now(); }
    /**
     * The longest allowed delay is one minute: 5 minutes becomes 1 minute, 30 seconds stays.
     */
    public BRelTime validateShutdownDelay(BRelTime d) { return d.getMillis() > 60000 ? BRelTime.makeMinutes(1) : d; }
    public void refresh() {}
  }

  public static class Monitor extends BPowerMonitorPlatformService
  {
    public BBattery getBatteryInstance() { return new Battery(); }
    public boolean isPrimaryPresent() { return primary; }
    /**
     * Left empty, so no native power library is loaded.
     */
    protected void loadLibraries() {}
  }

  Station st;
  Monitor power;

  @BeforeEach
  void station() throws Exception
  {
    System.setProperty("niagara.user.home", Files.createTempDirectory("home").toString());
    // The flags are static; a previous test may leave primary power off.
    primary = true; batteryGood = true;
    st = new Station(new PrintStream(new ByteArrayOutputStream()));
    BComponent platform = st.add("/Services", "PlatformServices", "platform:PlatformServiceContainer");
    st.add("/Services/PlatformServices", "SystemPlatformService", "platform:SystemPlatformService");
    power = new Monitor();
    // The delay is set before the service joins the station.
    power.setShutdownDelay(BRelTime.makeSeconds(30));
    platform.add("PowerMonitor", power);
    st.start();
  }

  /**
   * The newest alarm record is last; this fails if there are none.
   */
  BAlarmRecord lastAlarm() { BAlarmRecord[] r = BAlarmService.get().getRecords(); return r[r.length - 1]; }

  @Test
  void powerLostRaisesAnAlarmAndRebootsAfterTheDelayUnlessRestored() throws Exception
  {
    primary = false;
    // Calls the timer's handler directly instead of waiting for the timer.
    power.primaryTimerExpired();
    assertFalse(power.getPrimaryPowerPresent());
    assertEquals("Primary power lost", lastAlarm().getAlarmData().get("msgText").toString());
    primary = true;
    power.primaryTimerExpired();
    assertTrue(lastAlarm().isNormal());

    // lost again with a short delay: the controller reboots (the station stops) when it runs out
    power.setShutdownDelay(BRelTime.make(200));
    primary = false;
    power.primaryTimerExpired();
    // Polls up to 40 times 50 ms, 2 seconds, for the station to stop.
    for (int i = 0; i < 40 && Sys.getStation().isRunning(); i++) Thread.sleep(50);
    assertFalse(Sys.getStation().isRunning());
  }

  @Test
  void aRejectedShutdownDelayIsCorrectedBeforeItIsSaved() throws Exception
  {
    power.setShutdownDelay(BRelTime.makeMinutes(5));
    assertEquals(BRelTime.makeMinutes(1), power.getShutdownDelay());
    Properties saved = new Properties();
    // The service saves its settings in platform/PowerMonitor.properties under the user home.
    try (FileReader in = new FileReader(new File(Sys.getNiagaraUserHome(), "platform/PowerMonitor.properties"))) { saved.load(in); }
    // the rejected 5 minutes were saved before
    assertEquals(BRelTime.makeMinutes(1).toString(), saved.getProperty("shutdownDelay"));
  }
}
