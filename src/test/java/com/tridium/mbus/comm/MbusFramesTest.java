package com.tridium.mbus.comm;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.util.List;

import com.tridium.mbus.db.BMbusPointData;
import com.tridium.mbus.enums.BMbusDeviceTypeId;
import com.tridium.mbus.messages.MbusReceivedLongFrame;
import com.tridium.mbus.messages.MbusReceivedMessage;
import com.tridium.mbus.messages.MbusReqUd2Message;
import com.tridium.mbus.messages.MbusResponseMessage;
import com.tridium.mbus.messages.MbusSndUdMessage;
import com.tridium.mbus.utils.MbusCrcGenerator;

import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;

import org.junit.jupiter.api.Test;

/** The frame rules the jobs rest on: framing and checksum on receive, the data header and records of an RSP_UD, selection masks. */
class MbusFramesTest
{
  /** An RSP_UD from address 5: the 12 byte header (ident 12345678, "TST", version 1, heat), then the records, checksum and stop byte. */
  static byte[] rspUd(int... records)
  {
    // The C field, address and CI byte, followed by the twelve header bytes the comment above
    // lists: 15 bytes in all.
    int[] head = { 0x08, 0x05, 0x72, 0x78, 0x56, 0x34, 0x12, 0x74, 0x52, 0x01, 0x04, 0x07, 0x00, 0x00, 0x00 };
    byte[] f = new byte[head.length + records.length + 6];
    // L counts the header plus the records and is written twice. The frame adds start, L, L,
    // start, checksum and stop: L + 6 bytes, so six records give L = 21 and 27 bytes.
    f[0] = 0x68; f[1] = f[2] = (byte)(head.length + records.length); f[3] = 0x68;
    for (int i = 0; i < head.length; i++) f[4 + i] = (byte)head[i];
    for (int i = 0; i < records.length; i++) f[4 + head.length + i] = (byte)records[i];
    int sum = 0;
    // The checksum is the low byte of the sum from the C field to the last record. Summing signed
    // bytes gives the same low byte.
    for (int i = 4; i < f.length - 2; i++) sum += f[i];
    f[f.length - 2] = (byte)sum;
    f[f.length - 1] = 0x16;
    return f;
  }

  static MbusReceivedLongFrame decode(byte[] frame)
  {
    MbusReceivedMessage m = new MbusReceivedMessage(frame);
    // Marked successful without going through the receiver, so the header and records decode
    // directly.
    m.setSuccessfulResponse(true);
    return new MbusReceivedLongFrame(new MbusResponseMessage(m), null, null, false, 0);
  }

  static MbusReceivedMessage receive(byte[] line) throws Exception
  {
    MbusCommReceiver r = new MbusCommReceiver();
    // The receiver is told a REQ_UD2 went out, so it reads the input as the reply to it.
    r.messageSent(new MbusReqUd2Message(null, null));
    r.setInputStream(new ByteArrayInputStream(line));
    r.setAlive(true);
    return (MbusReceivedMessage)r.receive();
  }

  @Test
  void receiverFramesAcksAndChecksLongFrames() throws Exception
  {
    MbusReceivedMessage ack = receive(new byte[] { (byte)0xE5 });
    assertArrayEquals(new byte[] { (byte)0xE5 }, ack.getBytes(), "a single character acknowledge is one byte");
    assertTrue(ack.getSuccessfulResponse());

    byte[] good = rspUd(0x04, 0x06, 0x39, 0x30, 0x00, 0x00);
    assertTrue(good[good.length - 2] < 0, "this checksum reads as a negative byte");
    assertEquals(good[good.length - 2], MbusCrcGenerator.mBus(good));
    assertTrue(receive(good).getSuccessfulResponse());
    byte[] bad = good.clone();
    // Index 20 = 4 + 15 + 1, the second record byte, which is covered by the checksum.
    bad[20]++;
    assertFalse(receive(bad).getSuccessfulResponse(), "a record byte changed: the checksum fails");
  }

  @Test
  void rspUdHeaderAndRecordsDecode()
  {
    MbusReceivedLongFrame f = decode(rspUd(
      0x04, 0x06, 0x39, 0x30, 0x00, 0x00,       // energy, 32 bit: 12345 x 10^3 Wh
      0x0A, 0x5A, 0x52, 0xF6,                   // flow temperature, 4 digit BCD, F: negative: -65.2 C
      0x05, 0x5B, 0x00, 0x00, 0xAC, 0x41,       // flow temperature, real: 21.5 C
      0x42, 0x6C, 0x21, 0x3C,                   // storage 1, date type G: 2025-12-01
      0x0D, 0xFD, 0x11, 0x03, 0x43, 0x42, 0x41, // customer, text "ABC" (sent last character first)
      0x1F));                                   // more data follows
    assertEquals(5, f.getPrimaryAddress());
    assertEquals("12345678", f.getIdentNumber());
    assertEquals("TST", f.getManufacturer());
    assertEquals(1, f.getVersionNumber());
    assertEquals(BMbusDeviceTypeId.heat, f.getDeviceTypeId());
    assertEquals("1234567874520104", f.getSecondaryAddress());
    assertTrue(f.getFurtherDataIndicated());
    List<BMbusPointData> d = f.getData();
    assertEquals(5, d.size());
    assertEquals(1.2345E7, num(d.get(0)), 1e-6);
    assertEquals("wh", d.get(0).getUnit().getTag());
    assertEquals(-65.2, num(d.get(1)), 1e-9);
    assertEquals(21.5, num(d.get(2)), 1e-9);
    assertEquals(1, d.get(3).getStorageNumber());
    assertEquals(BAbsTime.make(2025, javax.baja.sys.BMonth.december, 1).getMillis(), (long)num(d.get(3)));
    assertEquals("customer", d.get(4).getDescription());
    assertEquals("ABC", d.get(4).getValue().toString().replaceAll(" \\{.*", ""));
  }

  @Test
  void anAdditiveCorrectionStaysWithItsRecord()
  {
    List<BMbusPointData> d = decode(rspUd(
      0x01, 0x86, 0x78, 0x0A,                   // energy with the additive correction VIFE 0x78
      0x01, 0x06, 0x0A)).getData();             // energy, no correction
    // The correction on the first record must not carry into the next: 0x0A with VIF 0x06 reads 10
    // x 10^3 Wh = 10000.
    assertEquals(10000, num(d.get(1)), 1e-9, "the later record keeps its own value");
  }

  @Test
  void aFillerIsNoRecordAndTheMode2HeaderIsSkipped()
  {
    // 0x2F between records is the idle filler; only the two records around it become points.
    assertEquals(2, decode(rspUd(0x01, 0x06, 0x0A, 0x2F, 0x01, 0x5A, 0x05)).getData().size(), "the idle filler stores no point");
    byte[] mode2 = rspUd(0x01, 0x06, 0x0A);
    // CI 0x72 becomes 0x76. The byte sum rises by 4, so the checksum rises by 4 as well.
    mode2[6] = 0x76;
    mode2[mode2.length - 2] += 4;
    List<BMbusPointData> d = decode(mode2).getData();
    assertEquals(1, d.size(), "the twelve header bytes are no records");
    assertEquals(10000, num(d.get(0)), 1e-9);
  }

  @Test
  void selectionMaskFromTheSecondaryAddress()
  {
    // Selection bytes are the address's digit pairs in reverse order: "12345678" gives 0x78 0x56
    // 0x34 0x12.
    assertArrayEquals(new byte[] { 0x78, 0x56, 0x34, 0x12, 0x74, 0x52, 0x01, 0x04 }, MbusSndUdMessage.selection("1234567874520104"));
    // Digits not given stay F wildcards, so a short address masks only the digits it has.
    assertArrayEquals(new byte[] { (byte)0xFF, (byte)0xFF, (byte)0xFF, 0x1F, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF }, MbusSndUdMessage.selection("1FFFFFFF"));
  }

  static double num(BMbusPointData p) { return ((BStatusNumeric)p.getValue()).getValue(); }
}
