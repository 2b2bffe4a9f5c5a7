package com.tridium.cloud;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.microsoft.azure.sdk.iot.device.IotHubStatusCode;
import com.tridium.cloud.client.BCloudConnector;
import com.tridium.cloud.client.NiagaraMessageType;
import com.tridium.cloud.client.iotdep.BIotHubMessageClient;
import com.tridium.cloud.client.iotdep.BMessageQueue;
import com.tridium.cloud.client.iotdep.DeviceClientMessage;
import com.tridium.cloud.client.sentience.ux.BDeviceRegistrationWidget;

import javax.baja.agent.AgentInfo;
import javax.baja.security.BPermissions;
import javax.baja.sys.BasicContext;
import javax.baja.sys.IllegalChildException;
import javax.baja.user.BUser;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

import station.Station;

/**
 * The cloud connector with its IoT Hub implementation against the IoT Hub stand-in on 127.0.0.1
 * (the device client's MQTT port 8883), set up as examples/cloud.station does. The licence check
 * stays in force (the connector is in fatal fault); the jobs run behind it ("cloud open").
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class CloudConnectorTest
{
  static final String CC = "/Services/CloudConnector";
  static final String KEY = "fe7hCGx5lnUjFR3dqr4+aqUAzBGf0XvjJcjpYXNGai8=";
  Station st;
  ByteArrayOutputStream out = new ByteArrayOutputStream();
  BCloudConnector cc;
  BIotHubMessageClient client;
  List<String> received = new CopyOnWriteArrayList<>();

  @BeforeAll
  void start() throws Throwable
  {
    File setup = Files.createTempFile("cloud", ".hub").toFile();
    Files.writeString(setup.toPath(), "station1 " + KEY + "\n");
    st = new Station(new PrintStream(out, true));
    st.exec("cloud hub 8883 " + setup);
    cc = (BCloudConnector)st.add("/Services", "CloudConnector", "cloudConnector:CloudConnector");
    st.setText(CC, "connectRetryInterval", "500ms");
    st.setText(CC, "connectorImpl", "cloudIotHubConnector:IotHubConnectorImpl");
    connectWith(KEY);
    st.setText(CC + "/connectorImpl/messageClient", "transport", "mqtt");
    client = (BIotHubMessageClient)st.resolve(CC + "/connectorImpl/messageClient");
    cc.addMessageCallback((id, payload, props) -> received.add(new String(payload) + " " + props.get("CorrelationId")));
    st.start();
    assertTrue(cc.isFatalFault(), "unlicensed");
    assertFalse(cc.isConnected());
    st.exec("cloud open " + CC);
    // the start's own attempt and the one "cloud open" asked for run first, on the connector's thread
    assertTrue(cc.reconnect((javax.baja.sys.Context)null));
  }

  @AfterAll
  void stop() throws Exception { st.stop(); st.exec("cloud hub stop"); }

  void connectWith(String key) throws Exception
  {
    st.setText(CC + "/connectorImpl", "connectionString", "HostName=127.0.0.1;DeviceId=station1;SharedAccessKey=" + key);
  }

  static void await(BooleanSupplier c) throws InterruptedException
  {
    for (int i = 0; i < 300 && !c.getAsBoolean(); i++) Thread.sleep(50);
    assertTrue(c.getAsBoolean());
  }

  String hub() throws Exception { out.reset(); st.exec("cloud hub show"); return out.toString(); }

  /** The hub records an event on its broker's own thread, after the device has its ack: this waits for the text. */
  void awaitHub(String text) throws InterruptedException
  {
    await(() -> { try { return hub().contains(text); } catch (Exception e) { return false; } });
  }

  @Test
  void connectorService() throws Throwable
  {
    assertThrows(IllegalChildException.class, () -> st.add("/", "Misplaced", "cloudConnector:CloudConnector"));
    BUser operator = new BUser();
    operator.setPermissions(BPermissions.operatorRead);
    javax.baja.sys.BComponent services = (javax.baja.sys.BComponent)st.resolve("/Services");
    assertThrows(SecurityException.class, () -> new BCloudConnector().checkParentForRestrictedComponent(services, new BasicContext(operator)));
    assertTrue(cc.reconnect((javax.baja.sys.Context)null), "the reconnect RPC waits for the attempt");
    String id = cc.sendMessage("fan 3 failed", Map.of("NiagaraMessageType", "alarm")).get(10, TimeUnit.SECONDS);
    awaitHub("application/json} 12 bytes: fan 3 failed");
    assertTrue(out.toString().contains("event from station1 {$.cdid=station1, $.cid="), out.toString());
    assertFalse(id.isEmpty());
  }

  @Test
  void iotHubMessageClient() throws Exception
  {
    String history = "zone1 " + "21.5 21.6 21.8 21.9 22.0 22.1 ".repeat(6);
    cc.sendMessage(history, Map.of("NiagaraMessageType", "history")).get(10, TimeUnit.SECONDS);
    awaitHub("bytes: " + history); // the hub reads the gzip payload back
    assertTrue(out.toString().contains("MessageContentType=application/json+gzip} "), out.toString());
    st.exec("cloud hub c2d station1 read zone1 $.cid=c-7");
    await(() -> received.contains("read zone1 c-7"));
    st.setText(CC + "/connectorImpl/messageClient", "sentienceMessageRateLimit", "1");
    CompletableFuture<?> a = cc.sendMessage("p1", Map.of("NiagaraMessageType", "hiPriPoint"));
    CompletableFuture<?> b = cc.sendMessage("p2", Map.of("NiagaraMessageType", "loPriPoint"));
    CompletableFuture.allOf(a, b).get(10, TimeUnit.SECONDS);
    out.reset();
    st.exec("cloud spy " + CC + "/connectorImpl/messageClient");
    assertFalse(out.toString().contains("Total Message Window Full Count: 0"), out.toString());
    assertTrue(out.toString().contains("Total Messages Received Count: 1"), out.toString());
    client.resetMetrics();
    out.reset();
    st.exec("cloud spy " + CC + "/connectorImpl/messageClient");
    assertTrue(out.toString().contains("Total Messages Sent OK Count: 0"), out.toString());
  }

  @Test
  void deviceRegistrationWidget()
  {
    AgentInfo agent = cc.getAgents(null).get("cloudSentienceConnector:DeviceRegistrationWidget");
    assertSame(BDeviceRegistrationWidget.INSTANCE, agent.getInstance());
    javax.baja.web.js.BJsBuild build = BDeviceRegistrationWidget.INSTANCE.getJsInfo(null).getBuild();
    assertEquals("devReg", build.getId());
    assertEquals("module://cloudSentienceConnector/rc/cloudSentienceConnector.built.min.js", build.getFiles()[0].toString());
  }

  @Test
  void refusedDeviceRetriesAndHubFailures() throws Throwable
  {
    connectWith("JaCBcnxqtJd2LfsFyZILizkT4fYBXZ9LLT487Os1sRw=");
    cc.reconnect();
    await(() -> { try { return hub().split("refused station1", -1).length > 2; } catch (Exception e) { return false; } });
    assertTrue(cc.getLastFailCause().startsWith("Cannot connect to the cloud:"), cc.getLastFailCause());
    connectWith(KEY);
    await(cc::isConnected);
    // the tenth refusal of a send reports the connection failed, with the hub's status
    for (int i = 0; i < 10; i++) client.handleIoTHubErrorCodes(IotHubStatusCode.UNAUTHORIZED, "m" + i);
    assertEquals("IoT Hub refused the device: UNAUTHORIZED", cc.getLastFailCause());
    assertTrue(cc.reconnect((javax.baja.sys.Context)null));
  }

  @Test
  void implementationSetAfterStartIsChecked() throws Throwable
  {
    BCloudConnector late = (BCloudConnector)st.add("/Services", "LateConnector", "cloudConnector:CloudConnector");
    assertFalse(late.isFatalFault(), "its default implementation has no licence feature");
    st.setText("/Services/LateConnector", "connectorImpl", "cloudIotHubConnector:IotHubConnectorImpl");
    st.setText("/Services/LateConnector/connectorImpl", "connectionString", "HostName=127.0.0.1;DeviceId=station1;SharedAccessKey=" + KEY);
    st.setText("/Services/LateConnector/connectorImpl/messageClient", "transport", "mqtt");
    assertFalse(late.reconnect((javax.baja.sys.Context)null));
    assertTrue(late.getFaultCause().startsWith("unlicensed: "), late.getFaultCause());
    ((javax.baja.sys.BComponent)st.resolve("/Services")).remove("LateConnector");
  }

  @Test
  void messageQueueRules() throws Exception
  {
    st.setText(CC + "/connectorImpl/messageClient/lowPriorityQueue", "queueSize", "4294967296");
    assertEquals(1L << 32, client.getLowPriorityQueue().getQueueSize());
    BMessageQueue q = new BMessageQueue();
    CompletableFuture<String> handed = new CompletableFuture<>(), alarm = new CompletableFuture<>(), point = new CompletableFuture<>();
    DeviceClientMessage h = new DeviceClientMessage(new byte[10]), m = new DeviceClientMessage(new byte[10]);
    h.setNiagaraMessageType(NiagaraMessageType.alarm);
    m.setNiagaraMessageType(NiagaraMessageType.alarm);
    q.enqueueMessage(h, handed);
    assertSame(h, q.pullMessage(), "handed to the client: pending");
    q.enqueueMessage(m, alarm);
    q.enqueueMessage(new DeviceClientMessage(new byte[10]), point);
    q.remove(NiagaraMessageType.alarm);
    assertTrue(alarm.isDone(), "a dropped alarm's sender is released");
    assertTrue(handed.isCancelled(), "so is a pending one's, its client abandoned");
    assertFalse(point.isDone());
    assertNotNull(q.pullMessage());
    assertNull(q.pullMessage());
  }
}
