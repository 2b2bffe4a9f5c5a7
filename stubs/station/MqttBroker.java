// The MQTT broker of the MQTT driver's runs: the Moquette broker (a served package, used as it is) on
// loopback over TLS, with a self-signed certificate that it puts into the station's user trust store
// (<user home>/security/truststore.p12), and a small stand-in for the cloud's device registry as
// the broker's authenticator: a client's password must be an RS256 JWT signed by the private key of
// the public key <station home>/JwtKeys/.../DEVICE.pem (DEVICE the client id's last segment),
// in date, its audience the project of the client id (projects/PROJECT/...).
// "mqttbroker PORT" / "mqttbroker show" / "mqttbroker publish TOPIC TEXT" / "mqttbroker drop CLIENT" /
// "mqttbroker stop"; "mqttopen NETWORK" (a network's tries behind its licence check); "dashboard PATH"
// (a component's security dashboard items).
package station;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.Stream;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.security.dashboard.BISecurityDashboardProvider;
import javax.baja.security.dashboard.SecurityDashboardItem;
import javax.baja.sys.Sys;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import com.tridium.crypto.core.cert.NKey;
import com.tridium.platcrypto.core.BCertManagerService;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.broker.security.PermitAllAuthorizatorPolicy;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttFixedHeader;
import io.netty.handler.codec.mqtt.MqttMessageType;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttPublishVariableHeader;
import io.netty.handler.codec.mqtt.MqttQoS;
import io.netty.handler.ssl.SslContextBuilder;

public final class MqttBroker
{
  public static void command(Station st, String[] a) throws Exception
  {
    switch (a[0])
    {
      case "show":
        synchronized (LOG) { LOG.forEach(st::print); LOG.clear(); }
        st.print("connected clients: " + (server == null ? "[]" : server.listConnectedClients().stream().map(c -> c.getClientID()).toList()));
        break;
      case "publish":
        MqttPublishMessage m = new MqttPublishMessage(new MqttFixedHeader(MqttMessageType.PUBLISH, false, MqttQoS.AT_MOST_ONCE, false, 0),
          new MqttPublishVariableHeader(a[1], 0), Unpooled.copiedBuffer(Station.join(a, 2), StandardCharsets.UTF_8));
        server.internalPublish(m, "broker");
        st.print("broker published to " + a[1]);
        break;
      case "drop":
        st.print("broker dropped " + a[1] + ": " + server.disconnectClient(a[1]));
        break;
      case "stop":
        stop();
        st.print("broker stopped");
        break;
      default:
        start(Integer.parseInt(a[0]));
        st.print("broker on " + LOOPBACK + ":" + server.getSslPort() + " (TLS), its certificate in the user trust store");
    }
  }

  /** mqttopen NETWORK: the network's licence check (refused here), then its tries behind it. */
  public static void open(Station st, String[] a) throws Exception
  {
    BDeviceNetwork n = (BDeviceNetwork)st.resolve(a[0]);
    st.print(n.isLicensed() ? "licence granted" : "licence refused (" + n.getFaultCause() + "); behind the licence check from here");
    n.configOk();
  }

  /** dashboard PATH: the security dashboard section and items of the component. */
  public static void dashboard(Station st, String[] a)
  {
    BISecurityDashboardProvider p = (BISecurityDashboardProvider)st.resolve(a[0]);
    st.print(p.getSecurityDashboardSectionHeader(null).format());
    for (SecurityDashboardItem i : p.getSecurityDashboardItems(null)) st.print("  " + i);
  }

  static synchronized void start(int port) throws Exception
  {
    stop();
    KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
    g.initialize(2048);
    KeyPair kp = g.generateKeyPair();
    X500Name name = new X500Name("CN=mqtt broker stand-in");
    long now = System.currentTimeMillis();
    JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 86_400_000L),
      new Date(now + 365 * 86_400_000L), name, kp.getPublic());
    b.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[] {
      new GeneralName(GeneralName.iPAddress, LOOPBACK), new GeneralName(GeneralName.dNSName, "localhost") }));
    X509Certificate cert = new JcaX509CertificateConverter().getCertificate(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
    trust(cert);

    Properties p = new Properties();
    p.setProperty("host", LOOPBACK);
    p.setProperty("port", "disabled");
    p.setProperty("ssl_port", String.valueOf(port));
    p.setProperty("allow_anonymous", "false");
    p.setProperty("persistence_enabled", "false");
    p.setProperty("telemetry_enabled", "false");
    p.setProperty("netty.mqtt.message_size", "65536");
    server = new Server();
    server.startServer(new MemoryConfig(p), Collections.singletonList(new Watcher()),
      () -> { try { return SslContextBuilder.forServer(kp.getPrivate(), cert).build(); } catch (IOException e) { throw new RuntimeException(e); } },
      MqttBroker::checkValid, new PermitAllAuthorizatorPolicy());
  }

  static synchronized void stop()
  {
    if (server != null) server.stopServer();
    server = null;
  }

  /** Puts the broker's certificate into the station's user trust store. */
  private static void trust(X509Certificate cert) throws Exception
  {
    File f = new File(Sys.getNiagaraUserHome(), "security" + File.separator + "truststore.p12");
    f.getParentFile().mkdirs();
    KeyStore ks = KeyStore.getInstance("PKCS12");
    if (f.isFile()) try (java.io.InputStream in = Files.newInputStream(f.toPath())) { ks.load(in, BCertManagerService.STORE_PASSWORD); }
    else ks.load(null, BCertManagerService.STORE_PASSWORD);
    ks.setCertificateEntry("mqttbroker", cert);
    try (FileOutputStream out = new FileOutputStream(f)) { ks.store(out, BCertManagerService.STORE_PASSWORD); }
  }

  /** The registry's check: the password a JWT of the device's key, in date, for its project. */
  static boolean checkValid(String clientId, String user, byte[] password)
  {
    String device = clientId.substring(clientId.lastIndexOf('/') + 1);
    String[] parts = clientId.split("/");
    String project = parts.length > 1 && parts[0].equals("projects") ? parts[1] : "";
    try (Stream<Path> s = Files.walk(new File(Sys.getStationHome(), "JwtKeys").toPath()))
    {
      Optional<Path> pem = s.filter(q -> q.getFileName().toString().equals(device + ".pem")).findFirst();
      if (!pem.isPresent()) return log("refused " + clientId + ": no public key registered for " + device);
      PublicKey key = (PublicKey)NKey.decodeFromString(new String(Files.readAllBytes(pem.get()), StandardCharsets.US_ASCII));
      Claims c = Jwts.parserBuilder().setSigningKey(key).requireAudience(project).build()
        .parseClaimsJws(new String(password == null ? new byte[0] : password, StandardCharsets.UTF_8)).getBody();
      return log("accepted " + clientId + ": RS256 token of " + device + ".pem, audience " + c.getAudience() + ", valid "
        + (c.getExpiration().getTime() - c.getIssuedAt().getTime()) / 1000 + " s, issued " + c.getIssuedAt().toInstant());
    }
    catch (Exception e)
    {
      return log("refused " + clientId + ": " + e.getClass().getSimpleName() + ": " + e.getMessage()) ;
    }
  }

  private static boolean log(String s)
  {
    synchronized (LOG) { LOG.add("broker " + s); }
    return s.startsWith("accepted");
  }

  private static final class Watcher extends AbstractInterceptHandler
  {
    public String getID() { return "stand-in"; }
    public void onConnect(InterceptConnectMessage m) { log("connect " + m.getClientID()); }
    public void onDisconnect(InterceptDisconnectMessage m) { log("disconnect " + m.getClientID()); }
    public void onConnectionLost(InterceptConnectionLostMessage m) { log("connection lost " + m.getClientID()); }
    public void onSubscribe(InterceptSubscribeMessage m) { log("subscribe " + m.getClientID() + " " + m.getTopicFilter()); }
    public void onSessionLoopError(Throwable e) { log("error " + e); }
  }

  private static final String LOOPBACK = InetAddress.getLoopbackAddress().getHostAddress();
  private static final List<String> LOG = new ArrayList<>();
  private static Server server;
}
