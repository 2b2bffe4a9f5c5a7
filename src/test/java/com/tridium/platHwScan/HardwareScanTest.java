package com.tridium.platHwScan;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.baja.nre.util.Array;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.tridium.nre.platform.OperatingSystemEnum;
import com.tridium.nre.platform.PlatformUtil;
import com.tridium.platHwScan.enums.BHwScanStatusEnum;
import com.tridium.platHwScan.optionCards.BOptionCard;
import com.tridium.platHwScan.ports.BPort;
import com.tridium.platHwScanTitan.BTitanBoard;
import com.tridium.platHwScanXpr.BNpmXprBoard;

import station.Station;

/** The hardware scan as the station start runs it: the platform answers as a controller on QNX. */
class HardwareScanTest
{
  Station st;
  BHardwareScanService scan;

  @BeforeEach
  void station() throws Exception
  {
    System.setProperty("niagara.user.home", Files.createTempDirectory("home").toString());
    PlatformUtil.setHost("TITAN", OperatingSystemEnum.qnx);
    st = new Station(new PrintStream(new ByteArrayOutputStream()));
    st.add("/Services", "PlatformServices", "platform:PlatformServiceContainer");
    st.add("/Services/PlatformServices", "SerialPortService", "platSerial:HostSerialPortPlatformService");
    st.add("/Services/PlatformServices/SerialPortService", "COM2", "platSerial:HostSerialPort");
    scan = (BHardwareScanService)st.add("/Services/PlatformServices", "HardwareScanService", "platHwScan:HardwareScanService");
    st.start();
  }

  @AfterEach
  void host() { PlatformUtil.setHost("Workstation", null); }

  @Test
  void simulatedCodesConfigureTheRegisteredBoardItsCardsAndPorts()
  {
    scan.simulateQnxCodes(BString.make("TITAN 08 06 3C 01"));
    BTitanBoard titan = (BTitanBoard)scan.getBaseBoardType();
    // the board's start shows the scan action
    assertFalse(Flags.isHidden(scan, BHardwareScanService.scan));
    BOptionCard card = (BOptionCard)titan.getOptionSlot1().getContents();
    assertEquals("RS-485 option card", card.getDescription());
    // card ports are numbered after the base COM ports; the serial feature is not licensed
    assertEquals(BHwScanStatusEnum.notLicensed, card.getPort(1).getStatus());
    assertEquals("COM3", card.getPort(1).getName());
    assertEquals("Invalid Configuration", ((BOptionCard)titan.getOptionSlot2().getContents()).getDescription());
    assertEquals(BHwScanStatusEnum.empty, titan.getOptionSlot3().getContents());

    // an XPR with an RS-232 card sharing COM1 and both factory options
    scan.simulateQnxCodes(BString.make("05 07 01 FF FF 00 8A 62 00"));
    BNpmXprBoard xpr = (BNpmXprBoard)scan.getBaseBoardType();
    assertEquals(BHwScanStatusEnum.unavailable, xpr.getCOM1().getStatus());
    assertEquals("COM6", ((BOptionCard)xpr.get("GPRS")).getPort(2).getName());
    // configuring the same board again keeps one card of each factory option
    xpr.autoConfig(new Array<String>("07 01 FF FF 00 8A 62 00".split(" ")), true);
    assertEquals(2, xpr.getChildren(BOptionCard.class).length);

    scan.simulateQnxCodes(BString.make("77 FF FF"));
    assertEquals(BBaseBoard.TYPE, scan.getBaseBoardType().getType());
    assertTrue(scan.getBaseBoardType().getProductModel().startsWith("Base board code 77"));
  }

  @Test
  void aBoardNumbersItsFirstPortOfEachKindOne()
  {
    BBaseBoard board = new BBaseBoard();
    assertEquals("COM1", board.makePortName(1, HwScanConst.COM));
    assertEquals("LON1", board.makePortName(1, HwScanConst.LON));
    assertEquals("LAN1", board.makePortName(1, HwScanConst.LAN));
  }

  @Test
  void getPortOfAnUnknownNameIsNull()
  {
    scan.simulateQnxCodes(BString.make("TITAN FF FF"));
    BPort com2 = scan.getPort("com2");
    assertSame(((BTitanBoard)scan.getBaseBoardType()).getCOM2(), com2);
    // it answered the last port (an unrelated one) before
    assertNull(scan.getPort("COM9"));
  }

  @Test
  void theSerialServiceOwnerOfAPortIsTracked() throws Exception
  {
    scan.simulateQnxCodes(BString.make("TITAN FF FF"));
    st.setText("/Services/PlatformServices/SerialPortService/COM2", "owner", "aaphp");
    BPort com2 = ((BTitanBoard)scan.getBaseBoardType()).getCOM2();
    assertEquals("aaphp", com2.getOwner());
    assertEquals(BHwScanStatusEnum.inUse, com2.getStatus());

    // a port the board lacks is skipped (its owner change logged a NullPointerException)
    st.add("/Services/PlatformServices/SerialPortService", "COM9", "platSerial:HostSerialPort");
    PrintStream err = System.err;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    System.setErr(new PrintStream(log, true));
    try { st.setText("/Services/PlatformServices/SerialPortService/COM9", "owner", "aaphp"); }
    finally { System.setErr(err); }
    assertEquals("", log.toString());
  }
}
