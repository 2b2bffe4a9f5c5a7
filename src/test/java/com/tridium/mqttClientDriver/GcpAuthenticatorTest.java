package com.tridium.mqttClientDriver;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator;

import javax.baja.sys.BDate;
import javax.baja.sys.BString;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;

import station.Station;

/**
 * The JWT authenticator of an MQTT device against the Moquette broker on loopback (TLS), set up as
 * examples/mqtt.station does; the network's licence check stays in force (mqttopen: the tries
 * behind it).
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GcpAuthenticatorTest
{
  static final String DEV = "/Drivers/MqttNetwork/Floor1/ahu1";
  static final String CLIENT = "projects/p1/locations/l/registries/r/devices/ahu1";
  Station st;
  ByteArrayOutputStream out = new ByteArrayOutputStream();
  BAbstractMqttDevice device;
  BGcpAuthenticator auth;

  @BeforeAll
  void start() throws Exception
  {
    System.setProperty("niagara.user.home", Files.createTempDirectory("mqtt").toString());
    System.setProperty("mqtt.connectionLostWaitingTime", "300");
    st = new Station(new PrintStream(out, true));
    st.exec("mqttbroker 20250");
    st.add("/", "Drivers", "baja:Folder");
    st.add("/Drivers", "MqttNetwork", "abstractMqttDriver:MqttClientDriverNetwork");
    st.add("/Drivers/MqttNetwork", "Floor1", "driver:DeviceFolder");
    device = (BAbstractMqttDevice)st.add("/Drivers/MqttNetwork/Floor1", "ahu1", "abstractMqttDriver:MqttDevice");
    auth = (BGcpAuthenticator)st.add(DEV, "auth", "abstractMqttDriver:GcpAuthenticator");
    st.add(DEV + "/auth", "router", "abstractMqttDriver:MqttCallbackRouter");
    st.setText(DEV + "/auth", "brokerEndpoint", "127.0.0.1");
    st.setText(DEV + "/auth", "brokerPort", "20250");
    st.setText(DEV + "/auth/gcpIotParameters", "clientId", CLIENT);
    st.setText(DEV + "/auth/gcpIotParameters", "projectId", "p1");
    st.start();
    device.doConnect();
    assertFalse(device.isClientConnectedToBroker(), "unlicensed: the network is in fatal fault");
    st.exec("mqttopen /Drivers/MqttNetwork");
  }

  @AfterAll
  void stop() throws Exception { device.doDisconnect(); st.stop(); st.exec("mqttbroker stop"); }

  static void await(BooleanSupplier c) throws InterruptedException
  {
    boolean ok = false;
    for (int i = 0; i < 600 && !(ok = c.getAsBoolean()); i++) Thread.sleep(50);
    assertTrue(ok);
  }

  String broker() { out.reset(); try { st.exec("mqttbroker show"); } catch (Exception e) { fail(e); } return out.toString(); }

  /** The broker's log shows the last connect naming the text through to its subscriptions: that reconnect is done, and a change made now does not reconnect over it. */
  static boolean subscribedSince(String log, String text) { int i = log.lastIndexOf(text); return i >= 0 && log.indexOf("/commands/#", i) >= 0; }

  @Test @Order(1)
  void connectsWithTokenOfItsKeyAndNewKeys() throws Exception
  {
    File pem = new File(new File(new File(System.getProperty("niagara.user.home")), "stations/station"), "JwtKeys/MqttNetwork/Floor1/ahu1.pem");
    String first = Files.readString(pem.toPath());
    assertTrue(first.startsWith("-----BEGIN PUBLIC KEY-----"));
    device.doConnect();
    assertTrue(device.isClientConnectedToBroker());
    assertTrue(broker().contains("accepted " + CLIENT + ": RS256 token of ahu1.pem, audience p1, valid 1200 s"));

    auth.doGenerateRsaKeys();
    assertNotEquals(first, Files.readString(pem.toPath()));
    StringBuilder log = new StringBuilder();
    await(() -> subscribedSince(log.append(broker()).toString(), "accepted " + CLIENT) && device.isClientConnectedToBroker());
    assertFalse(log.toString().contains("refused"), log.toString());
  }

  @Test @Order(2)
  void tokenChangeReconnectsAndRenewsBeforeExpiry() throws Exception
  {
    broker();
    StringBuilder log = new StringBuilder();
    st.setText(DEV + "/auth/tokenParameters", "advanceExpiration", "1000ms");
    await(() -> subscribedSince(log.append(broker()).toString(), "valid 1200 s") && device.isClientConnectedToBroker());
    log.setLength(0);
    st.setText(DEV + "/auth/tokenParameters", "validity", "5000ms");
    // the reset's reconnect, then the ones scheduled a second ahead of each token's expiry
    await(() -> log.append(broker()).toString().split("valid 5 s", -1).length > 3 && subscribedSince(log.toString(), "valid 5 s"));
    assertFalse(log.toString().contains("refused"), log.toString());
    // the renewals bring new tokens (a storm of reconnects would reuse one)
    java.util.List<String> accepted = java.util.Arrays.stream(log.toString().split("\n")).filter(l -> l.contains("valid 5 s")).toList();
    assertTrue(new java.util.HashSet<>(accepted).size() >= accepted.size() - 1, log.toString());
    st.setText(DEV + "/auth/tokenParameters", "validity", "1200000ms");
    await(() -> subscribedSince(log.append(broker()).toString(), "valid 1200 s") && device.isClientConnectedToBroker());
  }

  @Test @Order(3)
  void routerHandsMessagesOnAndReconnectsAfterLoss() throws Exception
  {
    st.exec("mqttbroker publish /devices/ahu1/commands/setpoint 21.5");
    await(() -> device.getCallbackHandler().get("$2fdevices$2fahu1$2fcommands$2fsetpoint") != null);
    assertEquals(BString.make("21.5"), device.getCallbackHandler().get("$2fdevices$2fahu1$2fcommands$2fsetpoint"));

    broker();
    st.exec("mqttbroker drop " + CLIENT);
    await(() -> broker().contains("accepted " + CLIENT));
    await(() -> device.isClientConnectedToBroker() && device.getStatusMessage().equals("Connected to the broker"));
  }

  @Test @Order(4)
  void keyExpiryItemsAndPastExpiryRefused() throws Exception
  {
    BDate expiry = auth.getExpirationDateOfRsaKeys();
    assertEquals("ok", auth.getSecurityDashboardItems(null).get(0).getStatus());
    st.setText(DEV + "/auth", "creationDateOfRsaKeys", "2020-01-01");
    st.setText(DEV + "/auth/tokenParameters", "privateKeyExpiration", "2");
    assertEquals(expiry, auth.getExpirationDateOfRsaKeys(), "an expiry already past is refused");
    auth.setExpirationDateOfRsaKeys(BDate.today().nextDay());
    assertEquals("alert", auth.getSecurityDashboardItems(null).get(0).getStatus());
  }
}
