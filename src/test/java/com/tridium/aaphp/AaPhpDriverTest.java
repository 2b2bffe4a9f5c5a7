package com.tridium.aaphp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;

import com.tridium.aaphp.job.BAaPhpLearnDevicesJob;
import com.tridium.aaphp.job.BAaPhpLearnStarPointsJob;
import com.tridium.aaphp.messages.AaPhpInputStream;
import com.tridium.aaphp.util.AaPhpAttributeConversion;
import com.tridium.aaphp.util.AaPhpOrdParser;
import com.tridium.platSerial.BSerialPort;
import com.tridium.platSerial.BSerialPortPlatformService;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.control.BNumericPoint;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BHistoryService;
import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

import station.AaPhpPanel;
import station.SerialLine;
import station.Station;

/**
 * The driver against the panel stand-in on a socat pseudo-terminal pair, started as
 * examples/aaphp.station does. The licence checks stay in force (the network faults unlicensed,
 * openPort is refused): each job runs behind them, on the port opened below openPort's check.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class AaPhpDriverTest
{
  static final String NET = "/Drivers/Net", DEV = NET + "/Panel1";
  Station st;
  AaPhpPanel panel;
  BAaPhpStarNetwork net;
  File home;

  @BeforeAll
  void start() throws Exception
  {
    home = Files.createTempDirectory("aaphp").toFile();
    System.setProperty("niagara.user.home", home.getPath());
    panel = new AaPhpPanel();
    panel.load(Files.readAllLines(new File("examples/aaphp.panel").toPath()));
    String line = panel.start(home + "/line");
    st = new Station(new PrintStream(new ByteArrayOutputStream()));
    st.add("/Services", "SerialPortService", "platSerial:HostSerialPortPlatformService");
    st.add("/Services/SerialPortService", "line", "platSerial:HostSerialPort");
    st.setText("/Services/SerialPortService/line", "osPortName", line);
    st.add("/", "Drivers", "baja:Folder");
    net = (BAaPhpStarNetwork)st.add("/Drivers", "Net", "aaphp:AaPhpStarNetwork");
    st.setText(NET, "serialPortConfig", "portName=line");
    st.start();
  }

  @AfterAll
  void stop() { st.stop(); panel.close(); }

  /** Opens the comm behind the licence checks and adds the panel's device, once. */
  BAaPhpStarDevice device() throws Exception
  {
    if (net.getComm() == null || !net.getComm().isOpen())
      SerialLine.open(net, (BSerialPort)st.resolve("/Services/SerialPortService/line"));
    if (((BComponent)st.resolve(NET)).get("Panel1") == null)
    {
      st.add(NET, "Panel1", "aaphp:AaPhpStarDevice");
      st.setText(DEV, "address", "1");
    }
    return (BAaPhpStarDevice)st.resolve(DEV);
  }

  BJob job(BOrd ord) throws Exception
  {
    BJob job = (BJob)ord.get();
    await(() -> job.getJobState().isComplete());
    assertEquals(BJobState.success, job.getJobState(), job.getJobLog().toString());
    return job;
  }

  static void await(BooleanSupplier c) throws InterruptedException
  {
    for (int i = 0; i < 300 && !c.getAsBoolean(); i++) Thread.sleep(50);
    assertTrue(c.getAsBoolean());
  }

  @Test
  void networkOnAPortOnlyBehindTheLicenceChecks() throws Exception
  {
    assertFalse(net.isLicensed(), "the network's feature is refused");
    BSerialPortPlatformService service = (BSerialPortPlatformService)st.resolve("/Services/SerialPortService");
    assertThrows(FeatureNotLicensedException.class, () -> service.openPort("line", "x"));
    assertTrue(List.of(service.getPortNames()).contains("line"));
    device();
    assertEquals("Net", service.getCurrentOwner("line"));
    assertEquals('A', net.translateAddress(10));
    BHistoryService hs = (BHistoryService)Sys.getService(BHistoryService.TYPE);
    assertNotNull(hs.getDatabase().getConfig(BHistoryId.make(Sys.getStation().getStationName(), "vterm")));
  }

  @Test
  void deviceDiscoveryByBroadcastAndBySayHello() throws Exception
  {
    device();
    for (String p : new String[] { "sendWhoAreYou=true;from=0;to=2", "sendWhoAreYou=false;from=0;to=2;timeout=300ms" })
    {
      BAaPhpLearnDevicesJob j = (BAaPhpLearnDevicesJob)job((BOrd)st.invoke(NET, "submitDeviceDiscoveryJob", p));
      assertNotNull(j.getLearnedDevices().get("Device01"), p);
      assertNull(j.getLearnedDevices().get("Device02"), p);
    }
  }

  @Test
  void pingRaisesMessageTextsAndAckGoesToThePanelFirst() throws Exception
  {
    device();
    st.invoke(DEV, "syncTime", null);
    st.invoke(DEV, "ping", null);
    await(() -> BAlarmService.get().getRecords().length == 2);
    BAlarmRecord txn = BAlarmService.get().getRecords()[0];
    assertTrue(txn.getAlarmData().get("msgText").toString().endsWith("SUPPLY FAN FAILED\r\nALM AHU-1 IN HAND"));
    st.ackAlarm(0);
    await(() -> BAlarmService.get().getRecords()[0].getAckState().getTag().equals("acked"));
    assertTrue(panel.show().contains("acked [12]"), panel.show());
    assertFalse(panel.show().contains("time (not set)"));
  }

  /** A ping transmitting while another transaction's reply comes in (polls, writes and jobs transmit from their own threads too). */
  @Test
  void aTransmitOfAnotherThreadLeavesTheReplyComingInWhole() throws Exception
  {
    device();
    int unit = net.translateAddress(5);   // no unit 5 on the line: the test answers for it
    try (java.io.FileOutputStream line = new java.io.FileOutputStream(home + "/line.panel"))
    {
      Thread replier = new Thread(() ->
      {
        try
        {
          Thread.sleep(300); line.write('='); line.flush();
          Thread.sleep(300); st.invoke(DEV, "ping", null);
          Thread.sleep(300); line.write(new byte[] { (byte)unit, '\r' }); line.flush();
        }
        catch (Exception e) { throw new RuntimeException(e); }
      });
      replier.start();
      com.tridium.aaphp.messages.AaPhpResponse rsp = (com.tridium.aaphp.messages.AaPhpResponse)net.getComm()
        .transmit(new com.tridium.aaphp.messages.AaPhpSayHelloRequest(unit), javax.baja.sys.BRelTime.make(3000), 0);
      assertNotNull(rsp, "the reply's start was wiped");
      assertFalse(rsp.isError());
    }
  }

  @Test
  void sendAndReceiveFiles() throws Exception
  {
    device();
    File src = new File(home, "src.txt");
    Files.writeString(src.toPath(), "x".repeat(300));
    job((BOrd)st.invoke(DEV, "submitSendFileJob", "sendFileParam={source=file:" + src + ";destination=aaphp:|file:|drv:B|fname:BIG|ext:TXT|n:1}"));
    assertTrue(panel.show().contains("file B:BIG.TXT (300 bytes)"));
    File dst = new File(home, "dst.txt");
    job((BOrd)st.invoke(DEV, "submitRecvFileJob", "recvFileParam={source=aaphp:|file:|drv:B|fname:BIG|ext:TXT|n:2;destination=file:" + dst + "}"));
    assertEquals("x".repeat(300), Files.readString(dst.toPath()));
  }

  @Test
  void virtualTerminalAndGatherSetupInfo() throws Exception
  {
    device();
    BJob vt = (BJob)((BOrd)st.invoke(DEV, "submitVirtualTerminalJob", null)).get();
    Thread.sleep(5500);
    st.invoke(vt.getSlotPath().getBody(), "setCommand", "VER\\r");
    await(() -> records().stream().anyMatch(r -> r.get("terminalText").toString().equals("STAR PANEL FIRMWARE 2.1")));
    vt.cancel();
    await(() -> vt.getJobState() == BJobState.canceled);

    File out = new File(home, "info.txt");
    job((BOrd)st.invoke(DEV, "submitGatherSetupInfoJob", "terminalCommandsFileOrd=local:|file:!/GatherSetupInfoScript.xml;resultsFileOrd=file:" + out));
    CRC32 crc = new CRC32();
    crc.update(Files.readAllBytes(new File(Sys.getStationHome(), "GatherSetupInfoScript.xml").toPath()));
    String text = Files.readString(out.toPath());
    assertTrue(text.contains("Checksum = " + Long.toHexString(crc.getValue())), text);
    assertTrue(text.contains("AHU-1 CV=22.0"), text);
  }

  List<BHistoryRecord> records()
  {
    return List.of(net.getTerminalHistory().getRecords());
  }

  @Test
  void pointDiscoveryNestsAttributes() throws Exception
  {
    device();
    BAaPhpLearnStarPointsJob j = (BAaPhpLearnStarPointsJob)job((BOrd)st.invoke(DEV, "submitStarBruteDiscoveryJob", "fromCard=1;toCard=1;fromChannel=1;toChannel=2"));
    BComponent cv = (BComponent)j.getLearnedPoints().get("ai_1_1_CV");
    assertNotNull(cv.get("ai_1_1_HL"));
    assertNotNull(cv.get("ai_1_1_LL"));
    assertNotNull(j.getLearnedPoints().get("bi_1_2_CV"));
  }

  @Test
  void proxyPointsReadWriteWithPrewriteAndTimeAction() throws Exception
  {
    device();
    String pts = DEV + "/points";
    point(pts, "Temp", "control:NumericPoint", "ai", 1, "CV");
    point(pts, "Out", "control:NumericWritable", "ao", 1, "CV");
    st.setText(pts + "/Out/proxyExt", "prewriteAttribute", "oi");
    point(pts, "Clock", "control:StringPoint", "pg", 3, "TM");
    BNumericPoint temp = (BNumericPoint)st.resolve(pts + "/Temp");
    await(() -> temp.getOut().getValue() == 22.0);
    BComponent out = (BComponent)st.resolve(pts + "/Out/proxyExt");
    await(() -> out.get("readValue") instanceof javax.baja.status.BStatusValue); // writes encode as the last read did
    st.invoke(pts + "/Out", "set", "42.5");
    await(() -> panel.show().contains("00050101 CV enc 01 raw 000001A9"));
    assertTrue(panel.show().contains("00050101 OI enc 0A raw 00000001"), "prewrite of the override attribute");
    await(() -> ((BComponent)st.resolve(pts + "/Clock")).get("AdjustTime") != null);
    st.invoke(pts + "/Clock", "AdjustTime", "07:45:00");
    await(() -> panel.show().contains("00090103 TM enc 18 raw 00004507"));
    String early = pts + "/Early/proxyExt"; // written before any read: the write reads the conversion first
    st.add(pts, "Early", "control:NumericWritable");
    st.add(pts + "/Early", "proxyExt", "aaphp:AaPhpStarProxyExt");
    st.setText(early, "enabled", "false");
    st.setText(early, "aaPhpOrd", "fundamentalType=ao;card=1;channel=1");
    Thread.sleep(300); // the read and write the ord change posts find it disabled
    st.setText(early, "enabled", "true");
    st.invoke(pts + "/Early", "set", "-1");
    await(() -> panel.show().contains("00050101 CV enc 01 raw FFFFFFF6")); // minus one at 0.1 steps is raw -10
  }

  void point(String folder, String name, String type, String ft, int channel, String attr) throws Exception
  {
    st.add(folder, name, type);
    st.add(folder + "/" + name, "proxyExt", "aaphp:AaPhpStarProxyExt");
    String ord = folder + "/" + name + "/proxyExt/aaPhpOrd";
    st.setText(ord, "fundamentalType", ft);
    st.setText(ord, "card", "1");
    st.setText(ord, "channel", String.valueOf(channel));
    st.setText(ord, "attr", attr);
  }

  @Test
  void testCommDriverExercisesTheNamedPort() throws Exception
  {
    AaPhpPanel other = new AaPhpPanel();
    try
    {
      st.add("/Services/SerialPortService", "line2", "platSerial:HostSerialPort");
      st.setText("/Services/SerialPortService/line2", "osPortName", other.start(home + "/line2"));
      List<String> log = new java.util.concurrent.CopyOnWriteArrayList<>();
      java.util.logging.Handler h = new java.util.logging.Handler()
      {
        public void publish(java.util.logging.LogRecord r) { log.add(r.getMessage()); }
        public void flush() {}
        public void close() {}
      };
      BSerialPortPlatformService.log.addHandler(h);
      BSerialPortPlatformService service = (BSerialPortPlatformService)st.resolve("/Services/SerialPortService");
      service.doTestCommDriverEntry((com.tridium.platSerial.BSerialPortParameters)Station.decode(new com.tridium.platSerial.BSerialPortParameters(), "serialPort=line2"));
      BSerialPortPlatformService.log.removeHandler(h);
      assertTrue(log.contains("[TestCommDriver] Open/close tests complete"), log.toString());
      assertEquals("none", service.getCurrentOwner("line2"));
    }
    finally { other.close(); }
  }

  @Test
  void valueConversionAndOrdsMended()
  {
    // BCD date 2026-12-12 (type 49): the month is 1-based in BCD
    assertTrue(new AaPhpAttributeConversion(0x20261212L, 49).getStringVal(null).startsWith("2026-12-12"));
    // a 16-bit channel bitmap (type 26) keeps its low bits
    assertEquals("0000000000000101", new AaPhpAttributeConversion(5, 26).getStringVal(null));
    // a type 65 enum builds its range (five tags) and names its value
    assertEquals("CHWR_Cooling_With_Hot_Water_Reheat", new AaPhpAttributeConversion(1, 65).getStringVal(null));
    // the next attribute of a channel ord names that attribute
    assertEquals("aaphp:|channel:00040101|attr:HL", new AaPhpOrdParser("aaphp:|channel:00040101|attr:CV").getNextAaPhpOrd("HL"));
    // a raw word with bit 31 set stays unsigned
    assertEquals(0x80000001L, new AaPhpInputStream("01000080".getBytes(), false).readRawDataHex32());
  }
}
