package com.tridium.tls.consoles;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.file.Files;

import com.tridium.tls.BTlsDevice;
import com.tridium.tls.datatypes.BInTankStatusEntry;
import com.tridium.tls.datatypes.BInTankStatusTable;
import com.tridium.tls.devices.BTls350FuelTankDevice;
import com.tridium.tls.enums.BTlsSocketStateEnum;
import com.tridium.tls.messages.Tls250InventoryReport;
import com.tridium.tls.messages.Tls350StatusReport;
import com.tridium.tls.messages.TlsReportResponse;
import com.tridium.tls.point.BTls250DemuxedProxyExt;
import com.tridium.tls.point.BTls250PointDeviceExt;
import com.tridium.tls.point.BTls350LiqSenStaProxyExt;
import com.tridium.tls.point.BTlsProxyExt;

import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.spy.SpyWriter;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BMonth;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

import station.Station;
import station.TlsConsole;

/**
 * The driver against the console stand-in on 127.0.0.1:19150 with examples/tls.console, set up as
 * examples/tls.station does. The network's licence check stays in force (it faults unlicensed):
 * the comm is started behind it.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class TlsDriverTest
{
  static final String NET = "/Drivers/Tls";
  final ByteArrayOutputStream out = new ByteArrayOutputStream();
  Station st;
  BTlsTcpIpConsole net;

  @BeforeAll
  void start() throws Exception
  {
    System.setProperty("niagara.user.home", Files.createTempDirectory("tls").toString());
    st = new Station(new PrintStream(out, true));
    // The console listens on 19150 and answers from the script file.
    TlsConsole.command(st, new String[] { "19150", "examples/tls.console" });
    st.add("/", "Drivers", "baja:Folder");
    net = (BTlsTcpIpConsole)st.add("/Drivers", "Tls", "tls:TlsTcpIpConsole");
    // A 300 ms response timeout keeps retries and failed pings short.
    net.setResponseTimeout(BRelTime.make(300));
    // A ten-minute ping frequency keeps the monitor from pinging during the tests.
    net.getMonitor().setPingFrequency(BRelTime.makeMinutes(10));
    st.add(NET, "Console", "tls:Tls350ConsoleDevice");
    st.add(NET, "Tank1", "tls:Tls350FuelTankDevice");
    st.setText(NET + "/Tank1", "tankNumber", "1");
    st.add(NET, "Tank2", "tls:Tls250FuelTankDevice");
    st.setText(NET + "/Tank2", "tankNumber", "2");
    // The console answers nothing for tank number 0, which the ping test relies on.
    st.add(NET, "Tank0", "tls:Tls350FuelTankDevice");
    st.start();
    assertTrue(net.getFaultCause().startsWith("unlicensed"), "the licence check refuses the network");
    // Opened on the default address first; the test open() then moves it to 127.0.0.1.
    TlsConsole.command(st, new String[] { "open", NET });
    assertFalse(net.getComm().isCommStarted(), "the placeholder address connects nowhere");
  }

  @AfterAll
  void stop() throws Exception { st.stop(); TlsConsole.command(st, new String[] { "stop" }); }

  /** The comm opened behind the licence check, once. */
  void open() throws Exception
  {
    // One comm is shared by the whole class, and tests may run in any order, so each opens it if
    // needed.
    if (net.getComm().isCommStarted()) return;
    net.setIpAddress("127.0.0.1");
    net.setPort(19150);
    TlsConsole.command(st, new String[] { "open", NET });
  }

  BTlsDevice device(String name) { return (BTlsDevice)net.get(name); }

  String spy() throws Exception
  {
    StringWriter w = new StringWriter();
    net.spy(new SpyWriter(w, null));
    return w.toString();
  }

  /** Job 1: open on the address, restart on an edit, devices by number, check errors counted. */
  @Test
  void networkConnectsRestartsAndCountsBadFrames() throws Exception
  {
    open();
    assertEquals(BTlsSocketStateEnum.Connected, net.getStatusTcpipConnection());
    assertTrue(net.isCommActive());

    // Editing the address restarts the comm; a count of 2 or more connections on the console shows
    // the reconnect.
    net.setIpAddress("localhost");
    // The restarted comm connects on its own thread: wait for the console to see it.
    for (int i = 0; i < 40; i++)
    {
      // Up to 40 × 50 ms = 2 s.
      out.reset();
      TlsConsole.command(st, new String[] { "show" });
      if (out.toString().matches("(?s).*tls console: [2-9] connections.*")) break;
      Thread.sleep(50);
    }
    assertTrue(out.toString().matches("(?s).*tls console: [2-9] connections.*"), out.toString());
    assertTrue(net.getComm().isCommStarted());

    // Device number 0 is the console, and 7 matches no device.
    assertSame(net.get("Console"), net.findDeviceInNetwork(0));
    assertSame(net.get("Tank1"), net.findDeviceInNetwork(1));
    assertSame(net.get("Tank2"), net.findDeviceInNetwork(2));
    assertNull(net.findDeviceInNetwork(7));

    // One bad reply to each request; the retry succeeds, and each kind of check error counts once.
    TlsConsole.command(st, new String[] { "corrupt", "i205", "1" });
    TlsConsole.command(st, new String[] { "corrupt", "i200", "1" });
    assertTrue(((TlsReportResponse)net.sendSync(new Tls350StatusReport(1))).getSuccessfulResponse(), "the retry reads the good reply");
    assertTrue(((TlsReportResponse)net.sendSync(new Tls250InventoryReport(2))).getSuccessfulResponse());
    assertTrue(spy().contains("Total CRC Errors: 1"), spy());
    assertTrue(spy().contains("Total LRC Errors: 1"), spy());
  }

  /** Job 2: the three device types ping by their reports; tank 0 and an unknown tank fail. */
  @Test
  void pingByDeviceType() throws Exception
  {
    open();
    // Tank0's ping fails, since the console answers no tank 0.
    for (String d : new String[] { "Console", "Tank1", "Tank2", "Tank0" }) device(d).doPing();
    assertFalse(device("Console").isDown());
    assertFalse(device("Tank1").isDown());
    assertFalse(device("Tank2").isDown());
    assertTrue(device("Tank0").isDown());
    assertTrue(device("Tank0").getString(BTlsDevice.lastFailCause).startsWith("No report from the console"));

    ((BTls350FuelTankDevice)device("Tank0")).setTankNumber(7);
    // Tank 7 fails as well; the number is set back to 0 afterwards so later tests see the original
    // setup.
    device("Tank0").doPing();
    assertTrue(device("Tank0").isDown(), "the console knows no tank 7");
    ((BTls350FuelTankDevice)device("Tank0")).setTankNumber(0);
  }

  /** Job 3: each demuxed folder binds its points and a poll reads the console's figures. */
  @Test
  void demuxedFoldersReadTheirFields() throws Exception
  {
    open();
    BComponent inv = st.add(NET + "/Tank1/points", "inventory", "tls:Tls350ItiDemuxedPointsFolder");
    BComponent its = st.add(NET + "/Tank1/points", "status", "tls:Tls350ItsDemuxedPointsFolder");
    BComponent rpt = st.add(NET + "/Tank2/points", "inventory", "tls:Tls250IrDemuxedPointsFolder");
    BComponent pah = st.add(NET + "/Console/points", "alarms", "tls:Tls350PahDemuxedPointsFolder");
    // value() polls the point; the figures come from the console script.
    assertEquals(5230.5, value(inv, "volume"));
    assertEquals("gallon", ((BControlPoint)inv.get("volume")).getFacets().get("units").toString());
    assertEquals(48.25, value(inv, "fuelLevel"));
    assertEquals(61.3, value(inv, "temperature"));
    assertEquals("None", value(its, "inTankAlarmType"));
    assertEquals(1.75, value(rpt, "waterLevel"));
    assertEquals(true, value(rpt, "deliveryInProcess"));
    assertEquals("Tank High Water Alarm", value(pah, "alarmType"));
    assertEquals("2026-12-12 08:15", value(pah, "dateTimeOccurred"));

    // A figure changed on the console shows on the next poll.
    TlsConsole.command(st, new String[] { "set", "tank", "1", "volume=5100.0" });
    assertEquals(5100.0, value(inv, "volume"));
  }

  /** The status table's sorted copy keeps every tank of one poll and orders by read time. */
  @Test
  void statusTableSortsEveryEntryByReadTime()
  {
    BInTankStatusTable t = new BInTankStatusTable();
    // Twelve entries share one read time; the sorted copy has to keep all of them despite the
    // equal keys.
    for (int i = 1; i <= 12; i++)
    {
      BInTankStatusEntry e = new BInTankStatusEntry();
      e.setReadTime(BAbsTime.make(2026, BMonth.december, 11, 6, 30));
      t.add("tank" + i, e);
    }
    BInTankStatusEntry first = new BInTankStatusEntry();
    // The earlier year sorts first, though it was added last.
    first.setReadTime(BAbsTime.make(2002, BMonth.december, 11, 6, 30));
    t.add("first", first);
    BInTankStatusEntry[] s = t.getSortedCopy();
    assertEquals(13, s.length);
    assertSame(first, s[0]);
  }

  /** Polls the point's proxy and answers its out value. */
  static Object value(BComponent folder, String point)
  {
    BControlPoint p = (BControlPoint)folder.get(point);
    ((BTlsProxyExt)p.getProxyExt()).poll();
    // The fault cause goes into the message, so a failed poll says why.
    assertFalse(p.getProxyExt().getStatus().isFault(), point + ": " + p.getProxyExt().getFaultCause());
    Object v = p.getOutStatusValue().getValueValue();
    // Numbers as double, booleans as boolean, everything else as its text.
    return v instanceof javax.baja.sys.BNumber ? (Object)((javax.baja.sys.BNumber)v).getDouble() : v instanceof javax.baja.sys.BBoolean ? (Object)((javax.baja.sys.BBoolean)v).getBoolean() : v.toString();
  }

  /** Job 4: every points extension makes points of a concrete proxy type that poll. */
  @Test
  void pointDeviceExtsMakeTheirProxies() throws Exception
  {
    open();
    for (String t : new String[] { "Tls250PointDeviceExt", "Tls350BadDemuxedPointDeviceExt", "Tls350FmDemuxedPointDeviceExt",
      "Tls350ItiDemuxedPointDeviceExt", "Tls350ItsDemuxedPointDeviceExt", "Tls350LsaDemuxedPointDeviceExt", "Tls350PahDemuxedPointDeviceExt" })
    {
      BPointDeviceExt ext = (BPointDeviceExt)Sys.getType("tls:" + t).getInstance();
      // Each extension's proxy and folder types instantiate, and its device type is a legal
      // parent.
      assertNotNull(ext.getProxyExtType().getInstance(), t);
      assertNotNull(ext.getPointFolderType().getInstance(), t);
      assertTrue(ext.isParentLegal((BComponent)ext.getDeviceType().getInstance()), t);
    }
    BNumericPoint p = new BNumericPoint();
    p.setProxyExt((BTls250DemuxedProxyExt)((BTls250PointDeviceExt)device("Tank2").get("points")).getProxyExtType().getInstance());
    ((BComponent)device("Tank2").get("points")).add("Volume", p);
    ((BTls250DemuxedProxyExt)p.getProxyExt()).setDataField(BDynamicEnum.make(11));
    ((BTlsProxyExt)p.getProxyExt()).poll();
    // The field picked by ordinal 11 reads 1810 from tank 2's report.
    assertEquals(1810.0, ((BStatusNumeric)p.getOutStatusValue()).getValue());
  }

  /** Job 5: the liquid sensor's status, then its diagnostic readings; an unknown sensor fails. */
  @Test
  void liquidSensorStatusAndDiagnostics() throws Exception
  {
    open();
    BComponent point = st.add(NET + "/Console/points", "Sensor1", "control:EnumPoint");
    BTls350LiqSenStaProxyExt x = (BTls350LiqSenStaProxyExt)st.add(NET + "/Console/points/Sensor1", "proxyExt", "tls:Tls350LiqSenStaProxyExt");
    x.setSensorNumber(1);
    // The status comes first, then the diagnostic readings.
    x.readDataNow();
    assertEquals("S5_sensorWaterAlarm", ((BStatusEnum)((BControlPoint)point).getOutStatusValue()).getValue().getTag());
    assertEquals(412f, x.getLiquidChannelReadingAvg());
    assertEquals(418f, x.getLiquidChannelReadingLast());
    // The console knows no sensor 4, so the proxy faults.
    x.setSensorNumber(4);
    x.readDataNow();
    assertTrue(x.getStatus().isFault(), "the console knows no sensor 4");
  }
}
