package com.tridium.platCcn;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.baja.sys.Sys;

import org.junit.jupiter.api.Test;

import station.Station;

/**
 * The CCN line driver service as the station starts it: its daemon start is behind the "ccnl"
 * licence, which the licence manager here refuses, and the driver itself is a native library
 * that is not here. Unsolicited messages reach the one registered listener.
 */
class CcnPlatformServiceTest
{
  @Test
  void unlicensedStartOpensNothingAndMessagesReachTheListener() throws Exception
  {
    System.setProperty("niagara.user.home", Files.createTempDirectory("home").toString());
    Station st = new Station(new PrintStream(new ByteArrayOutputStream()));
    st.add("/Services", "PlatformServices", "platform:PlatformServiceContainer");
    st.add("/Services/PlatformServices", "Ccn", "platCcn:CcnPlatformServiceQnx");
    // without the licence the start neither runs the daemon (/proc/boot/ccnd) nor loads the driver
    st.start();
    BCcnPlatformService ccn = (BCcnPlatformService)Sys.getService(BCcnPlatformService.TYPE);
    // With no driver loaded, reading a table throws.
    assertThrows(RuntimeException.class, () -> ccn.readTable(new CcnTableDef((byte)1, (byte)0, "TBL".getBytes(), (short)0, (byte)0, (byte)0, (byte)0, (byte)0)));

    CcnUnsolicitedMsg[] got = new CcnUnsolicitedMsg[1];
    // Only this one listener is registered.
    ccn.registerUnsolMsgListener(m -> got[0] = m);
    // Length 3 with four data bytes: only 1, 2, 3 reach the listener; the source address is 2.
    ccn.unsolicitedMessageReceived(new CcnUnsolicitedMsg((byte)1, (byte)0, (byte)2, (byte)0, (byte)0, (byte)0, (byte)0x0b, new byte[] { 1, 2, 3, 9 }, (short)3));
    assertArrayEquals(new byte[] { 1, 2, 3 }, got[0].getDataCopy());
    assertEquals(2, got[0].getSrcAddr());
  }
}
