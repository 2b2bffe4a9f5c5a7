package com.tridium.mbus;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import com.tridium.mbus.db.BMbusDeviceData;
import com.tridium.mbus.db.BMbusNetworkDatabase;
import com.tridium.mbus.db.BMbusPointData;
import com.tridium.mbus.messages.MbusReqUd2Message;
import com.tridium.mbus.messages.MbusResponseMessage;
import com.tridium.platSerial.BSerialPort;

import javax.baja.control.BControlPoint;
import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

import station.MbusMeter;
import station.SerialLine;
import station.Station;

/**
 * The driver against the meter stand-in (examples/mbus.meters) as examples/mbus.station starts it:
 * the serial network on a socat pseudo-terminal pair, the gateway network on a loopback port. The
 * licence checks stay in force; each job runs behind them.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MbusDriverTest
{
  static final String NET = "/Drivers/Net", GW = "/Drivers/Gw";
  Station st;
  MbusMeter line, gateway;
  BMbusNetwork net;
  BMbusTcpIpNetwork gw;

  @BeforeAll
  void start() throws Exception
  {
    File home = Files.createTempDirectory("mbus").toFile();
    System.setProperty("niagara.user.home", home.getPath());
    st = new Station(new PrintStream(new ByteArrayOutputStream()));
    st.add("/Services", "SerialPortService", "platSerial:HostSerialPortPlatformService");
    st.add("/Services/SerialPortService", "line", "platSerial:HostSerialPort");
    st.add("/", "Drivers", "baja:Folder");
    net = (BMbusNetwork)st.add("/Drivers", "Net", "mbus:MbusNetwork");
    gw = (BMbusTcpIpNetwork)st.add("/Drivers", "Gw", "mbus:MbusTcpIpNetwork");
    line = meters();
    st.setText("/Services/SerialPortService/line", "osPortName", line.startSerial(home + "/line", () -> net.getSerialPortConfig().getBaudRate().getRate()));
    gateway = meters();
    gateway.startGateway(19210);
    st.setText(NET, "serialPortConfig", "portName=line;baudRate=baud2400");
    st.setText(GW, "ipAddress", "127.0.0.1:19210");
    st.start();
    for (BAbstractMbusNetwork n : new BAbstractMbusNetwork[] { net, gw })
    {
      n.setInterMessageDelay(BRelTime.make(20L));
      n.setResponseTimeout(BRelTime.make(1000L)); // a slow machine answers late
      n.setInitialisationDelay(BRelTime.make(50L));
    }
  }

  static MbusMeter meters() throws Exception
  {
    MbusMeter m = new MbusMeter();
    m.load(Files.readAllLines(new File("examples/mbus.meters").toPath()));
    return m;
  }

  @AfterAll
  void stop() { st.stop(); line.close(); gateway.close(); }

  /** Opens both networks' comms behind their licence checks, once. */
  void open() throws Exception
  {
    if (net.getComm() == null || !net.getComm().isOpen()) SerialLine.open(net, (BSerialPort)st.resolve("/Services/SerialPortService/line"));
    if (gw.getComm() == null || !gw.getComm().isCommStarted()) st.exec("mbusmeter open " + GW);
  }

  BMbusDevice device(String name, int primary, String secondary, String baud) throws Exception
  {
    open();
    if (net.get(name) == null)
    {
      st.add(NET, name, "mbus:MbusDevice");
      st.setText(NET + "/" + name, "primaryAddress", String.valueOf(primary));
      st.setText(NET + "/" + name, "baudRate", baud);
      if (secondary != null)
      {
        st.setText(NET + "/" + name, "secondaryAddress", secondary);
        st.setText(NET + "/" + name, "addressMode", "secondary");
      }
    }
    return (BMbusDevice)net.get(name);
  }

  BJob job(BOrd ord) throws Exception
  {
    BJob job = (BJob)ord.get();
    await(() -> job.getJobState().isComplete());
    assertEquals(BJobState.success, job.getJobState());
    return job;
  }

  static void await(BooleanSupplier c) throws InterruptedException { await(c, () -> ""); }
  static void await(BooleanSupplier c, java.util.function.Supplier<String> state) throws InterruptedException
  {
    for (int i = 0; i < 1200 && !c.getAsBoolean(); i++) Thread.sleep(50);
    assertTrue(c.getAsBoolean(), state);
  }

  static String log(BJob job) { return java.util.Arrays.toString(job.getJobLog().getItems()); }

  BMbusDeviceData entry(BAbstractMbusNetwork n, int primary)
  {
    for (BMbusDeviceData d : n.getNetworkDatabase().getDynamicDeviceData()) if (d.getPrimaryAddress() == primary) return d;
    return null;
  }

  @Test
  @Order(1)
  void networksRunOnlyBehindTheLicenceChecksAndTheGatewayReconnects() throws Exception
  {
    assertFalse(net.isLicensed());
    assertFalse(gw.isLicensed());
    open();
    assertTrue(gw.getComm().isCommStarted());
    st.setText(GW, "ipAddress", "127.0.0.1:19211");
    await(() -> gw.isDown());
    MbusMeter other = meters();
    other.startGateway(19211);
    try
    {
      gw.doPing();
      await(() -> !gw.isDown() && other.show().contains("gateway connections 1"));
    }
    finally
    {
      st.setText(GW, "ipAddress", "127.0.0.1:19210");
      other.close();
    }
    // A receiver of an earlier socket reopens the gateway's socket once more, 5 s after its read
    // failed: wait for it to end, so the next test's frames are not cut off.
    await(() -> Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("MbusTcpIpSocketRcv:Gw")).count() == 1);
  }

  @Test
  @Order(7)
  void aFreshNetworkSendsWithItsActiveTimingsBeforeAnyOtherSend() throws Exception
  {
    MbusMeter other = meters();
    other.startGateway(19212);
    BMbusTcpIpNetwork fresh = (BMbusTcpIpNetwork)st.add("/Drivers", "Fresh", "mbus:MbusTcpIpNetwork");
    try
    {
      st.setText("/Drivers/Fresh", "ipAddress", "127.0.0.1:19212");
      st.exec("mbusmeter open /Drivers/Fresh");
      MbusReqUd2Message req = new MbusReqUd2Message(null, fresh);
      req.setAField(2);
      assertTrue(((MbusResponseMessage)fresh.sendMBusSyncActiveParams(req, 0)).getSuccessfulResponse());
    }
    finally { ((BComponent)st.resolve("/Drivers")).remove(fresh); other.close(); }
  }

  @Test
  @Order(2)
  void primaryScanLeavesFoundAddressesOutOfLaterBaudRatesAndSecondaryScanFilters() throws Exception
  {
    open();
    String before = line.show();
    BJob scan = job((BOrd)st.invoke(NET, "submitPrimaryDiscoverRangeJob", "addrRange={start=0;end=3};baudRates={a=mbus:MbusBaudRate baud2400;b=mbus:MbusBaudRate baud9600}"));
    assertTrue(log(scan).contains("primary address 1 (baud2400)") && log(scan).contains("primary address 2 (baud9600)"), log(scan));
    assertTrue(entry(net, 1).getJustDetected());
    assertEquals("87654321", entry(net, 2).getIdentNumber());
    int frames = Integer.parseInt(line.show().replaceAll("(?s)frames (\\d+).*", "$1")) - Integer.parseInt(before.replaceAll("(?s)frames (\\d+).*", "$1"));
    assertEquals(7, frames, "4 addresses at 2400 baud, 3 at 9600");

    BJob water = job((BOrd)st.invoke(GW, "submitFullSecondaryDiscoverJob", "identScanOnly=false;filters={deviceTypeId=water}"));
    assertTrue(log(water).contains("8765432174520207") && !log(water).contains("12345678"), log(water));

    BJob noBauds = (BJob)((BOrd)st.invoke(NET, "submitPrimaryDiscoverRangeJob", "addrRange={start=9;end=9}")).get();
    await(() -> noBauds.getJobState().isComplete());
    assertEquals(BJobState.failed, noBauds.getJobState());
    assertTrue(log(noBauds).contains("No baud rates"), log(noBauds));
    java.io.StringWriter spy = new java.io.StringWriter();
    net.getNetworkDatabase().spy(new javax.baja.spy.SpyWriter(spy, null));
    assertTrue(spy.toString().contains("activeDiscovery: None"), "the failed scan leaves discovery: " + spy);
  }

  @Test
  @Order(3)
  void deviceActionsReachTheirMeter() throws Exception
  {
    BMbusDevice heat = device("Heat", 1, null, "baud2400"), nobody = device("Nobody", 7, null, "baud2400");
    heat.doPing();
    nobody.doPing();
    assertEquals("No Application Error; ", heat.getMbusMeterStatusDescription());
    assertTrue(nobody.isDown());
    heat.doAssignAddress(javax.baja.sys.BInteger.make(5));
    await(() -> heat.getPrimaryAddress() == 5 && line.show().contains("primary 5,"));
    heat.doAssignAddress(javax.baja.sys.BInteger.make(1));
    await(() -> heat.getPrimaryAddress() == 1 && line.show().contains("primary 1,"));
    long networkTimed = heat.doCalculateTimeForConcurrentReads(javax.baja.sys.BInteger.make(2)).getMillis();
    heat.getMbusConfig().setOverrideNetwork(true);
    heat.getMbusConfig().setInterMessageDelay(BRelTime.make(1000L));
    try { assertEquals(networkTimed + 2 * 980, heat.doCalculateTimeForConcurrentReads(javax.baja.sys.BInteger.make(2)).getMillis()); }
    finally { heat.getMbusConfig().setOverrideNetwork(false); }
  }

  @Test
  @Order(4)
  void livePointSearchReadsEveryTelegramIntoTheDatabase() throws Exception
  {
    BMbusDevice heat = device("Heat", 1, null, "baud2400");
    BJob j = job((BOrd)st.invoke(NET + "/Heat", "submitLivePointsDiscoveryJob", "maxSequentialReads=10"));
    BMbusDeviceData d = net.getNetworkDatabase().getSpecificDeviceInformation(heat);
    BMbusPointData stamp = null;
    for (BMbusPointData p : d.getDynamicPointData()) if (p.getDescription().equals("dateAndTime")) stamp = p;
    assertNotNull(stamp, log(j));
    assertEquals(2, stamp.getRecordNumber());
  }

  @Test
  @Order(6)
  void pollReadsEachRecordAndLeavesAMissingOneStale() throws Exception
  {
    device("Water", 2, "8765432174520207", "baud9600");
    String pts = NET + "/Water/points";
    point(pts, "Volume", "control:NumericPoint", "mbusUnit=m3", "description=volume");
    point(pts, "Customer", "control:StringPoint", "description=customer", "numberType=stringIp");
    point(pts, "Pressure", "control:NumericPoint", "mbusUnit=bar", "description=pressure");
    st.add(NET + "/Water", "Counter", "mbus:ManuSpecDefElement");
    st.setText(NET + "/Water/Counter", "length", "2");
    point(pts, "Counter", "control:NumericPoint", "manuSpecDefElementOrd=slot:" + NET + "/Water/Counter");
    device("Heat", 1, null, "baud2400");
    point(NET + "/Heat/points", "Counter", "control:NumericPoint", "manuSpecDefElementOrd=slot:" + NET + "/Water/Counter");
    net.getPollScheduler().setNormalRate(BRelTime.make(1000L));
    BControlPoint volume = (BControlPoint)st.resolve(pts + "/Volume"), customer = (BControlPoint)st.resolve(pts + "/Customer"), pressure = (BControlPoint)st.resolve(pts + "/Pressure");
    BControlPoint counter = (BControlPoint)st.resolve(pts + "/Counter"), heatCounter = (BControlPoint)st.resolve(NET + "/Heat/points/Counter");
    await(() -> volume.getOutStatusValue().getStatus().isOk() && pressure.getOutStatusValue().getStatus().isStale()
      && counter.getOutStatusValue().getStatus().isOk(), () -> volume.getOutStatusValue() + " " + pressure.getOutStatusValue() + " " + counter.getOutStatusValue());
    await(() -> heatCounter.getOutStatusValue().getStatus().isFault(), () -> heatCounter.getOutStatusValue().toString()); // polled after the water meter
    assertEquals(123.456, ((BStatusNumeric)volume.getOutStatusValue()).getValue(), 1e-9);
    assertEquals("FLAT-7", customer.getOutStatusValue().toString().replaceAll(" \\{.*", ""));
    assertEquals(0x012A, ((BStatusNumeric)counter.getOutStatusValue()).getValue(), 1e-9);
    assertEquals(0, ((BStatusNumeric)heatCounter.getOutStatusValue()).getValue(), 1e-9, "the heat meter sends no manufacturer data: not the water meter's");
  }

  void point(String parent, String name, String type, String... props) throws Exception
  {
    st.add(parent, name, type);
    st.add(parent + "/" + name, "proxyExt", "mbus:MbusProxyExt");
    for (String p : props) st.setText(parent + "/" + name + "/proxyExt", p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
  }

  @Test
  @Order(5)
  void networkDiscoveryJobsBaudRateSwitchAndClearingTheDatabase() throws Exception
  {
    open();
    BMbusDevice heat = device("Heat", 1, null, "baud2400");
    job((BOrd)st.invoke(NET, "submitPrimaryDiscoverJob", "slot:" + NET + "/Heat"));
    BComponent points = job((BOrd)st.invoke(NET, "submitPointDiscoveryJob", "slot:" + NET + "/Heat"));
    assertTrue(points.getChildren(BMbusPointData.class).length >= 7);
    BComponent devices = job((BOrd)st.invoke(NET, "submitDeviceDiscoveryJob", null));
    assertTrue(devices.getChildren(BMbusDeviceData.class).length >= 1);
    job((BOrd)st.invoke(NET, "submitAssignBaudRateJob", "primaryAddress=2;currentBaudRate=baud9600;newBaudRate=baud4800"));
    assertTrue(line.show().contains("primary 2, 4800 baud"), line.show());
    job((BOrd)st.invoke(NET, "submitAssignBaudRateJob", "primaryAddress=2;currentBaudRate=baud4800;newBaudRate=baud9600"));
    BMbusNetworkDatabase db = net.getNetworkDatabase();
    st.invoke(NET, "clearNetworkDatabase", null);
    assertEquals(0, db.getDynamicDeviceData().length);
    assertNotNull(heat);
  }
}
