package com.tridium.mqttClientDriver.clients.jwt;

import com.tridium.crypto.core.cert.NX509CertificateEntry;
import com.tridium.crypto.core.io.CoreKeyStore;
import com.tridium.mqttClientDriver.authenticator.IBasicMqttOptions;
import com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator;
import com.tridium.mqttClientDriver.authenticator.gcp.BMqttCallbackRouter;
import com.tridium.mqttClientDriver.clients.INiagaraMqttClient;
import com.tridium.platcrypto.core.BCertManagerService;

import java.io.File;
import java.security.KeyStore;
import java.util.Collections;

import javax.baja.sys.Sys;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * The MQTT client of a JWT authenticator: MQTT 3.1.1 over TLS (the version the authenticator
 * names, trusting the certificates of the station's user trust store), the client id of the
 * authenticator and a JWT as password. Once connected it subscribes to the device's config and
 * commands topics (/devices/DEVICE/config, /devices/DEVICE/commands/#).
 */
public class GcpMqttClient
  implements INiagaraMqttClient
{
  public GcpMqttClient(BGcpAuthenticator authenticator)
  {
    this.authenticator = authenticator;
  }

  @Override
  public boolean isConnected()
  {
    MqttClient c = client;
    return c != null && c.isConnected();
  }

  public void applyOptions(IBasicMqttOptions basicOptions) throws Exception
  {
    MqttConnectOptions o = new MqttConnectOptions();
    o.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
    // With a clean session the broker keeps no subscriptions between connections, so connect
    // subscribes again each time.
    o.setCleanSession(true);
    // The client does not reconnect on its own; a lost connection stays lost until connect is
    // called again.
    o.setAutomaticReconnect(false);
    o.setMaxInflight(basicOptions.getMaxInFlight());
    // The broker reads only the password; the user name is required by the protocol.
    o.setUserName("unused");
    // Maps the enum tag to a JSSE protocol name, e.g. tlsv1_2 becomes TLSv1.2.
    String protocol = basicOptions.getSslVersion().getTag().replace("tlsv", "TLSv").replace('_', '.');
    o.setSocketFactory(sslContext(protocol).getSocketFactory());
    // The token becomes the password; these options hold that token until applyOptions runs again.
    authenticator.getTokenParameters().addTokenAsPassword(o);
    options = o;
    serverUri = "ssl://" + basicOptions.getBrokerEndpoint() + ':' + basicOptions.getBrokerPort();
    clientId = basicOptions.getClientID();
  }

  public void connect() throws MqttException
  {
    // A new client on every connect; in-flight state is kept only in memory.
    MqttClient c = new MqttClient(serverUri, clientId, new MemoryPersistence());
    BMqttCallbackRouter[] routers = authenticator.getChildren(BMqttCallbackRouter.class);
    // Without a router the client has no callback, so arriving messages are not handed on.
    if (routers.length > 0)
    {
      c.setCallback(routers[0]);
    }
    c.connect(options);
    // Set only after connect succeeds, so isConnected does not report a client whose connect
    // threw.
    client = c;
    // The device id is the text after the last '/', e.g. .../devices/dev1 gives /devices/dev1; an
    // id without '/' is used whole.
    String device = "/devices/" + clientId.substring(clientId.lastIndexOf('/') + 1);
    // Config at QoS 1 (at least once), commands at QoS 0; the # wildcard takes every command
    // subtopic.
    c.subscribe(new String[] { device + "/config", device + "/commands/#" }, new int[] { 1, 0 });
  }

  @Override
  public void disconnect() throws MqttException
  {
    MqttClient c = client;
    if (c != null)
    {
      try
      {
        c.disconnect();
      }
      finally
      {
        // close runs even when disconnect throws, releasing the client; the exception still
        // propagates.
        c.close();
      }
    }
  }

  private static SSLContext sslContext(String protocol) throws Exception
  {
    // Trust comes only from the station user's security/truststore.p12; no certificates of the
    // JVM's default trust store are added.
    File file = new File(Sys.getNiagaraUserHome(), "security" + File.separator + "truststore.p12");
    CoreKeyStore store = new CoreKeyStore(file, BCertManagerService.STORE_PASSWORD);
    KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
    // Loading with null creates an empty store to fill.
    trust.load(null, null);
    for (NX509CertificateEntry e : Collections.list(store.getCertificates()))
    {
      // Only the first certificate of each entry's chain is trusted.
      trust.setCertificateEntry(e.getAlias(), e.getCertificates()[0]);
    }
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(trust);
    SSLContext ctx = SSLContext.getInstance(protocol);
    // No key managers, so the client presents no certificate of its own.
    ctx.init(null, tmf.getTrustManagers(), null);
    return ctx;
  }

  private final BGcpAuthenticator authenticator;
  private volatile MqttClient client;
  private MqttConnectOptions options;
  private String serverUri;
  private String clientId;
}
