package com.tridium.sms;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import com.tridium.sms.alarm.BSmsAlarmAcknowledger;
import com.tridium.sms.alarm.BSmsRecipient;
import com.tridium.sms.gprs.BGprsSmsTransport;
import com.tridium.sms.util.ParseReadMsgs;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.user.BUser;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

import station.SmsModem;
import station.Station;

/**
 * The SMS service with the GPRS transport against the modem stand-in on a socat pseudo-terminal
 * pair, started as examples/sms.station does. The licence check stays in force (the service is in
 * fatal fault "unlicensed" and opens no port); the jobs run behind it (smsopen).
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SmsServiceTest
{
  static final String SVC = "/Services/SmsService";
  static final String UUID = "3f2b8a10-1c2d-4e5f-8a9b-0123456789ab";
  Station st;
  ByteArrayOutputStream out = new ByteArrayOutputStream();
  BSmsService service;

  @BeforeAll
  void start() throws Exception
  {
    File home = Files.createTempDirectory("sms").toFile();
    st = new Station(new PrintStream(out, true));
    // The modem's line lives in a fresh temporary directory, so runs do not share it.
    st.exec("modem " + home + "/line");
    service = (BSmsService)st.add("/Services", "SmsService", "sms:SmsService");
    st.setText(SVC, "transportType", "sms:GprsSmsTransport");
    st.setText(SVC, "processQueueInterval", "60000ms");
    // A limit of three lets one test reach it with two sends.
    st.setText(SVC, "maxSendablePerDay", "3");
    // alice's cell number carries spaces and a dash; the ack test replies from the digits-only
    // +15550102000.
    st.add("/Services", "UserService", "baja:UserService");
    ((BUser)st.add("/Services/UserService", "alice", "baja:User")).setCellPhoneNumber("+1 555 010-2000");
    st.add("/Services", "SmsAck", "sms:SmsAlarmAcknowledger");
    // Messages the service receives reach the acknowledger through this link.
    st.exec("link " + SVC + " received /Services/SmsAck received");
    st.start();
    // Unlicensed: fatal fault and no port open until smsopen below.
    assertTrue(service.isFatalFault(), "unlicensed");
    assertFalse(service.getTransport().isCommsActive());
    st.exec("smsopen " + SVC);
    // No delay between messages, so the daily-limit test does not wait per send.
    st.setText(SVC + "/transport", "interMessageDelay", "0ms");
    // The transport has switched the modem to text mode exactly once, so it is ready to send.
    await(() -> count("text mode true") == 1);
  }

  @AfterAll
  void stop() throws Exception { st.stop(); st.exec("modem stop"); }

  static void await(BooleanSupplier c) throws InterruptedException
  {
    // Polls for up to 200 × 50 ms = 10 s, then asserts once more, so a timeout fails the test.
    for (int i = 0; i < 200 && !c.getAsBoolean(); i++) Thread.sleep(50);
    assertTrue(c.getAsBoolean());
  }

  String modem() throws Exception { out.reset(); st.exec("modem show"); return out.toString(); }

  int count(String s)
  {
    // A limit of -1 keeps trailing empty parts, so n occurrences give n + 1 parts. -1 on failure
    // never equals an awaited count.
    try { return modem().split(java.util.regex.Pattern.quote(s), -1).length - 1; }
    catch (Exception e) { return -1; }
  }

  @Test
  void sendQueueSkipsInvalidNumbersAndKeepsThoseOverTheDailyLimit() throws Exception
  {
    service.doResetNumberSentToday();
    // "555-CALL" is skipped as invalid; the two valid numbers each take one of the day's sends.
    service.send(new BSmsMessage("+1 (555) 010-1000; 555-CALL; 5550103000", "x".repeat(150)));
    await(() -> service.getNumberSentToday() == 2 && service.getQueueSize() == 0);
    // The number goes out as digits only, and the 150-character text is cut to 140.
    assertTrue(modem().contains("sent to +15550101000: " + "x".repeat(140) + "\n"));
    service.send(new BSmsMessage("5550105000;5550106000", "second"));
    // The limit of 3 allows one more send, so the second number stays queued.
    await(() -> service.getNumberSentToday() == 3);
    // Gives the queue time to try the remaining number, so a send past the limit would show.
    Thread.sleep(300);
    BSmsElement[] left = service.getChildren(BSmsElement.class);
    assertEquals(1, left.length);
    assertEquals("5550106000", left[0].getMessage().getPhoneNumbers());
    service.doClearQueue();
    assertEquals(0, service.getQueueSize());
    // Reset so that other tests start with nothing sent today.
    service.doResetNumberSentToday();
  }

  @Test
  void pingReadsTheSignalStrength() throws Exception
  {
    st.exec("modem signal 31");
    service.doPing();
    // A signal of 31 reads as 100 percent.
    assertEquals(100, service.getSignalStrength().getValue(), 0.01);
    assertFalse(service.isDown());
  }

  @Test
  void receivedMessagesAreParsedFiredAndDeleted() throws Exception
  {
    st.exec("modem sms +15557770000 hello");
    st.exec("modem sms +15557770001 bye");
    BSmsMessage[] msgs = service.getTransport().readMessages();
    assertEquals(2, msgs.length);
    assertEquals("hello", msgs[0].getMessage());
    assertEquals("bye", msgs[1].getMessage());
    assertEquals("+15557770001", msgs[1].getPhoneNumbers());
    // Messages are deleted from the modem's storage once read.
    assertFalse(modem().contains("stored"), "deleted after read");
  }

  @Test
  void aReadListingWithoutOkIsRejected()
  {
    // A listing without the closing OK is refused, not taken as partial messages.
    assertThrows(SmsException.class, () -> ParseReadMsgs.parse("\r\n+CMGL: 1,\"REC READ\",\"+1\",,\"\"\r\nhi\r\n"));
  }

  @Test
  void alarmIsTextedToTheRecipientAndAckedByTheUsersReply() throws Exception
  {
    BSmsRecipient r = (BSmsRecipient)st.add("/Services", "SmsRecipient", "sms:SmsRecipient");
    st.setText("/Services/SmsRecipient", "phoneNumbers", "value=+15550102000");
    // The %...% fields are filled from the alarm; a reply quotes the UUID to acknowledge it.
    st.setText("/Services/SmsRecipient", "body", "%alarmData.sourceName%: %alarmData.msgText% UUID:%uuid%");
    st.exec("raisealarm " + UUID + " Chiller1 High pressure");
    String text = "sent to +15550102000: Chiller1: High pressure UUID:" + UUID;
    await(() -> count(text) == 1);
    BAlarmRecord rec = BAlarmService.get().getRecords()[0];
    // The user's alert path texts the same number, so the same text now appears twice.
    r.handleAlarmForUser((BUser)st.resolve("/Services/UserService/alice"), rec);
    await(() -> count(text) == 2);

    BSmsAlarmAcknowledger ack = (BSmsAlarmAcknowledger)st.resolve("/Services/SmsAck");
    st.exec("modem sms +15559999999 UUID:" + UUID);
    service.doReadMessages();
    // A sender matching no user is refused, and the failure cause names the number.
    await(() -> ack.getLastFailureCause().contains("+15559999999"));
    assertFalse(rec.isAcknowledged(), "unknown sender");
    // This number matches alice's cell, so the acknowledgement is recorded as alice's.
    st.exec("modem sms +15550102000 ok UUID:" + UUID);
    service.doReadMessages();
    await(rec::isAcknowledged);
    assertEquals("alice", rec.getUser());
  }
}
