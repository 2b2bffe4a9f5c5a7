package com.tridium.sysmon;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.control.trigger.BManualTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.history.BHistoryService;
import javax.baja.security.BPermissions;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.tridium.platform.BPlatformService;

import station.PlatformDaemon;
import station.Station;

/** The system monitor's jobs, run in the station stand-in as its start joins them. */
class SystemMonitorTest
{
  Station st;
  BSystemMonitorService service;

  @BeforeEach
  void station() throws Exception
  {
    System.setProperty("niagara.user.home", Files.createTempDirectory("home").toString());
    st = new Station(new PrintStream(new ByteArrayOutputStream()));
    service = (BSystemMonitorService)st.add("/Services", "SystemMonitorService", "systemMonitor:SystemMonitorService");
  }

  <T> T monitor(String type) { return (T)st.add("/Services/SystemMonitorService", type, "systemMonitor:" + type); }

  static void await(BooleanSupplier cond) throws InterruptedException
  {
    for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) Thread.sleep(50);
    assertTrue(cond.getAsBoolean());
  }

  @Test
  void checkSystemRunsEveryMonitorThroughTheWorkerOnItsTrigger() throws Exception
  {
    BHeapMemoryMonitor heap = monitor("HeapMemoryMonitor");
    BLoadedClassesMonitor classes = monitor("LoadedClassesMonitor");
    st.start();
    // once at steady state
    await(() -> heap.getUsedHeapMemory() > 0 && classes.getClassesLoaded() > 0);
    BAbsTime first = service.getLastSystemCheckTime();
    heap.setUsedHeapMemory(0);
    service.getSystemCheckTimeTrigger().fire();
    await(() -> heap.getUsedHeapMemory() > 0 && service.getLastSystemCheckTime().getMillis() >= first.getMillis());
    service.setEnabled(false);
    heap.setUsedHeapMemory(0);
    service.checkSystem();
    Thread.sleep(300);
    assertEquals(0, heap.getUsedHeapMemory());
  }

  @Test
  void memoryMonitorsAlarmAtTheLimitAndReturnToNormal() throws Exception
  {
    BSystemMemoryMonitor sys = monitor("SystemMemoryMonitor");
    BHeapMemoryMonitor heap = monitor("HeapMemoryMonitor");
    sys.setMinimumSystemMemoryLimit(Long.MAX_VALUE / 2048);
    heap.setMinimumHeapMemoryLimit(Integer.MAX_VALUE);
    st.start();
    await(() -> sys.getStatus().isAlarm() && heap.getStatus().isAlarm());
    BAlarmRecord[] alarms = BAlarmService.get().getRecords();
    assertEquals(2, alarms.length);
    assertTrue(sys.getLastAlarmMessage().startsWith("System memory is low: "));

    sys.setMinimumSystemMemoryLimit(1);
    sys.runCheck();
    assertFalse(sys.getStatus().isAlarm());
    assertTrue(sys.getStatus().isUnackedAlarm(), "unacked outlives the return to normal");
    BAlarmRecord rec = BAlarmService.get().getRecords()[0];
    assertEquals(BSourceState.normal, rec.getSourceState());
    BAlarmRecord ack = new BAlarmRecord();
    ack.setUuid(rec.getUuid());
    assertTrue(sys.ackAlarm(ack).getBoolean());
    assertTrue(rec.isAcknowledged());
  }

  @Test
  void jvmMonitorsFillValuesAndTrendHistories() throws Exception
  {
    BCodeCacheMemoryMonitor code = monitor("CodeCacheMemoryMonitor");
    BMetaSpaceMemoryMonitor meta = monitor("MetaSpaceMemoryMonitor");
    meta.setLogMemoryToHistory(true);
    st.start();
    await(() -> code.getUsedCodeCacheMemory() > 0 && meta.getUsedMetaSpaceMemory() > 0);
    meta.runCheck();
    BHistoryService hs = (BHistoryService)Sys.getService(BHistoryService.TYPE);
    assertEquals("/station/usedMetaSpaceMemory", hs.getDatabase().getHistories()[0].getId().toString());
    await(() -> hs.getDatabase().getHistories()[0].getRecords().length == 2);
  }

  @Test
  void cpuMonitorsMeasureIntervalsAndPolls() throws Exception
  {
    BIdleCPUMonitor idle = monitor("IdleCPUMonitor");
    BUsedCPUMonitor used = monitor("UsedCPUMonitor");
    service.setEnabled(false);
    st.start();
    // the idle counter steps by 10 ms ticks of each CPU: a few ticks' interval can read over 100%
    for (int i = 0; i < 5 && idle.getLastInterval() <= 0; i++) { Thread.sleep(1000); idle.runCheck(); }
    assertTrue(idle.getLastIntervalPercent() <= 100.5);
    idle.pollMinute();
    assertNotEquals(-1, idle.getLastMinute());
    long spin = System.nanoTime();
    while (System.nanoTime() - spin < 200_000_000L) Math.sqrt(spin);
    used.runCheck();
    assertTrue(used.getLastInterval() > 0, "this process used CPU: " + used.getLastInterval() + " " + used.getSinceStartPercent());
  }

  @Test
  void platformMonitorAlarmsWhenTheDaemonDoesNotAnswer() throws Exception
  {
    try (PlatformDaemon daemon = new PlatformDaemon(0))
    {
      BPlatformMonitor plat = monitor("PlatformMonitor");
      service.setEnabled(false); // no check at steady state: only the calls below
      st.start();
      assertEquals(daemon.getPort(), plat.getPlatformPort());
      plat.runCheck();
      assertFalse(plat.getStatus().isAlarm());
      daemon.close();
      // a check begun on the worker before the close may still report normal: check again until settled
      await(() -> { plat.runCheck(); return plat.getStatus().isAlarm(); });
    }
  }

  @Test
  void ramDiskAndSocketMonitorsRunOnlyOnTheControllersOs() throws Exception
  {
    BRamDiskMonitor ram = monitor("RamDiskMonitor");
    BSocketStateMonitor sock = monitor("SocketStateMonitor");
    ram.setMaxRamDiskSizeLimit(-1);
    st.start();
    ram.runCheck();
    sock.runCheck();
    assertFalse(ram.getStatus().isAlarm());
    assertFalse(sock.getStatus().isAlarm());
    assertEquals(0, BAlarmService.get().getRecords().length);
  }

  @Test
  void rebootTriggerIsUpgradedAndNeedsAdminInvokeOnThePlatform() throws Exception
  {
    service.setSystemRebootTimeTrigger(new BTimeTrigger(BManualTriggerMode.DEFAULT));
    st.start();
    BTimeTrigger trigger = service.getSystemRebootTimeTrigger();
    assertTrue(trigger instanceof BSystemRebootTimeTrigger);
    assertEquals(BPermissions.all, trigger.getPermissions(null), "no platform service: the trigger's own");
    st.getStation().getServices().add("Platform", new BPlatformService()
    {
      public BPermissions getPermissions(Context cx) { return BPermissions.make("rwi"); }
    });
    assertEquals(BPermissions.DEFAULT, trigger.getPermissions(null));
  }
}
