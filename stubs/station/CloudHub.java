// Stand-in for the cloud's IoT Hub (a cloud service that can't be had) and for the framework's trust
// store. The hub is the MQTT broker moquette (Maven Central) on 127.0.0.1 over TLS with a self-signed
// certificate made here, answering as the hub's MQTT endpoint: the devices of a setup file (a line
// "deviceId base64Key") connect with their SAS tokens, checked against the key; the events they
// publish (devices/ID/messages/events/PROPERTIES) are kept in memory; a cloud-to-device message is
// published on devices/ID/messages/devicebound/PROPERTIES. The trust store: the station's TLS
// clients (the JVM's PKIX trust managers, as the device client makes them) also trust the
// certificates approved here; the hub's certificate is approved when the hub starts.
// Station command "cloud": "cloud hub PORT SETUP" / "cloud hub show" / "cloud hub c2d DEVICE WORDS
// [NAME=VALUE ...]" (the words are the text, NAME=VALUE the properties) / "cloud hub stop"; "cloud open SERVICE" (the connector's tries behind its
// licence check); "cloud listen SERVICE" (prints the messages and connection events the connector
// hands its callbacks); "cloud send SERVICE TYPE TEXT" (sends through the connector, prints the
// outcome); "cloud spy PATH" (the component's spy page).
package station;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.*;

import com.tridium.cloud.client.BCloudConnector;
import com.tridium.cloud.client.ConnectCallback;
import com.tridium.cloud.client.MessageCallback;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.PermitAllAuthorizatorPolicy;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;
import io.netty.handler.ssl.SslContextBuilder;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public final class CloudHub
{
  /** Starts the hub on 127.0.0.1:port with the setup file's devices, its certificate trusted. */
  public CloudHub(int port, File setup) throws Exception
  {
    for (String line : Files.readAllLines(setup.toPath()))
    {
      String[] w = line.trim().split("\\s+");
      if (w.length == 2 && !w[0].startsWith("#")) keys.put(w[0], Base64.getDecoder().decode(w[1]));
    }
    KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
    g.initialize(2048);
    KeyPair kp = g.generateKeyPair();
    X500Name name = new X500Name("CN=IoT Hub stand-in");
    long now = System.currentTimeMillis();
    JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 60000), new Date(now + 86400000L), name, kp.getPublic());
    b.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[] {
      new GeneralName(GeneralName.iPAddress, HOST), new GeneralName(GeneralName.dNSName, "localhost") }));
    X509Certificate cert = new JcaX509CertificateConverter().getCertificate(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
    trust(cert);

    Properties p = new Properties();
    p.setProperty("host", HOST);
    p.setProperty("port", "disabled");
    p.setProperty("ssl_port", String.valueOf(port));
    p.setProperty("allow_anonymous", "false");
    p.setProperty("persistence_enabled", "false");
    p.setProperty("telemetry_enabled", "false");
    broker.startServer(new MemoryConfig(p), List.of(new Recorder()),
      () -> { try { return SslContextBuilder.forServer(kp.getPrivate(), cert).build(); } catch (SSLException e) { throw new IllegalStateException(e); } },
      this::checkToken, new PermitAllAuthorizatorPolicy());
  }

  /** A device connects with a SAS token: "SharedAccessSignature sig=..&se=..&sr=..", signed with its key. */
  private boolean checkToken(String clientId, String username, byte[] password)
  {
    boolean ok = false;
    try
    {
      Map<String, String> f = new HashMap<>();
      for (String kv : new String(password, StandardCharsets.UTF_8).replaceFirst("^SharedAccessSignature ", "").split("&"))
        f.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), StandardCharsets.UTF_8));
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(keys.get(clientId), "HmacSHA256"));
      String sig = Base64.getEncoder().encodeToString(mac.doFinal((f.get("sr") + "\n" + f.get("se")).getBytes(StandardCharsets.UTF_8)));
      ok = sig.equals(f.get("sig")) && Long.parseLong(f.get("se")) * 1000 > System.currentTimeMillis() && f.get("sr").endsWith("/devices/" + clientId);
    }
    catch (Exception e) { /* no such device or no token: refused */ }
    log.add((ok ? "accepted " : "refused ") + clientId);
    return ok;
  }

  /** Keeps each event a device publishes. */
  private final class Recorder extends AbstractInterceptHandler
  {
    public String getID() { return "cloudHub"; }
    public void onSessionLoopError(Throwable error) {}
    public void onPublish(InterceptPublishMessage msg)
    {
      ByteBuf buf = msg.getPayload();
      byte[] body = new byte[buf.readableBytes()];
      buf.getBytes(buf.readerIndex(), body);
      events.add(new String[] { msg.getClientID(), msg.getTopicName(), Base64.getEncoder().encodeToString(body) });
    }
  }

  /** Publishes a cloud-to-device message to the device, with a new message id and the properties. */
  public String c2d(String device, String text, Map<String, String> props)
  {
    String mid = UUID.randomUUID().toString();
    StringBuilder topic = new StringBuilder("devices/" + device + "/messages/devicebound/%24.mid=" + mid);
    props.forEach((k, v) -> topic.append('&').append(URLEncoder.encode(k, StandardCharsets.UTF_8)).append('=').append(URLEncoder.encode(v, StandardCharsets.UTF_8)));
    broker.internalPublish(MqttMessageBuilders.publish().topicName(topic.toString()).qos(MqttQoS.AT_LEAST_ONCE).retained(false)
      .payload(Unpooled.wrappedBuffer(text.getBytes(StandardCharsets.UTF_8))).build(), "hub");
    return mid;
  }

  /** The connections tried, then each event: device, properties, size sent and the text (uncompressed). */
  public List<String> show() throws Exception
  {
    List<String> out = new ArrayList<>(log);
    for (String[] e : events)
    {
      byte[] body = Base64.getDecoder().decode(e[2]);
      Map<String, String> props = new TreeMap<>();
      String last = e[1].substring(e[1].lastIndexOf('/') + 1);
      for (String kv : last.split("&"))
        if (kv.contains("=")) props.put(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), StandardCharsets.UTF_8));
      props.remove("$.mid");
      String type = props.getOrDefault("MessageContentType", "");
      InputStream in = new ByteArrayInputStream(body);
      if (type.endsWith("+gzip")) in = new GZIPInputStream(in);
      else if (type.endsWith("+deflate")) in = new InflaterInputStream(in);
      out.add("event from " + e[0] + " " + props + " " + body.length + " bytes: " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
    return out;
  }

  public void stop() { broker.stopServer(); }

  private static final String HOST = "127.0.0.1";
  private final Server broker = new Server();
  private final Map<String, byte[]> keys = new HashMap<>();
  private final List<String> log = new CopyOnWriteArrayList<>();
  private final List<String[]> events = new CopyOnWriteArrayList<>();

////////////////////////////////////////////////////////////////
// The trust store
////////////////////////////////////////////////////////////////

  /** Approves the certificate: the station's TLS clients trust it from now on. */
  public static synchronized void trust(X509Certificate cert)
  {
    TRUSTED.add(cert);
    if (Security.getProvider("StationTrust") == null)
      Security.insertProviderAt(new Provider("StationTrust", "1.0", "the station's trust store")
      {
        { put("TrustManagerFactory.PKIX", TrustStoreFactory.class.getName()); }
      }, 1);
  }

  private static final Set<X509Certificate> TRUSTED = ConcurrentHashMap.newKeySet();

  /** PKIX trust managers that also trust an approved certificate. */
  public static final class TrustStoreFactory extends TrustManagerFactorySpi
  {
    public TrustStoreFactory() throws Exception { pkix = TrustManagerFactory.getInstance("PKIX", "SunJSSE"); }
    protected void engineInit(KeyStore ks) throws java.security.KeyStoreException { pkix.init(ks); }
    protected void engineInit(ManagerFactoryParameters spec) throws java.security.InvalidAlgorithmParameterException { pkix.init(spec); }
    protected TrustManager[] engineGetTrustManagers()
    {
      X509ExtendedTrustManager d = (X509ExtendedTrustManager)pkix.getTrustManagers()[0];
      return new TrustManager[] { new X509ExtendedTrustManager()
      {
        boolean approved(X509Certificate[] chain) { return chain.length > 0 && TRUSTED.contains(chain[0]); }
        public void checkServerTrusted(X509Certificate[] c, String a, Socket s) throws java.security.cert.CertificateException { if (!approved(c)) d.checkServerTrusted(c, a, s); }
        public void checkServerTrusted(X509Certificate[] c, String a, SSLEngine e) throws java.security.cert.CertificateException { if (!approved(c)) d.checkServerTrusted(c, a, e); }
        public void checkServerTrusted(X509Certificate[] c, String a) throws java.security.cert.CertificateException { if (!approved(c)) d.checkServerTrusted(c, a); }
        public void checkClientTrusted(X509Certificate[] c, String a, Socket s) throws java.security.cert.CertificateException { d.checkClientTrusted(c, a, s); }
        public void checkClientTrusted(X509Certificate[] c, String a, SSLEngine e) throws java.security.cert.CertificateException { d.checkClientTrusted(c, a, e); }
        public void checkClientTrusted(X509Certificate[] c, String a) throws java.security.cert.CertificateException { d.checkClientTrusted(c, a); }
        public X509Certificate[] getAcceptedIssuers() { return d.getAcceptedIssuers(); }
      } };
    }
    private final TrustManagerFactory pkix;
  }

////////////////////////////////////////////////////////////////
// The station command
////////////////////////////////////////////////////////////////

  private static CloudHub hub;

  public static void command(Station st, String[] a) throws Exception
  {
    switch (a[0] + (a[0].equals("hub") ? " " + a[1] : ""))
    {
      case "hub show": for (String s : hub.show()) st.print(s); break;
      case "hub stop": hub.stop(); hub = null; st.print("hub stopped"); break;
      case "hub c2d":
        Map<String, String> props = new LinkedHashMap<>();
        StringJoiner words = new StringJoiner(" ");
        for (int i = 3; i < a.length; i++)
          if (a[i].contains("=")) props.put(a[i].substring(0, a[i].indexOf('=')), a[i].substring(a[i].indexOf('=') + 1));
          else words.add(a[i]);
        st.print("cloud-to-device message " + hub.c2d(a[2], words.toString(), props) + " to " + a[2]);
        break;
      case "open": open(st, (BAbstractService)st.resolve(a[1])); break;
      case "listen": listen(st, (BCloudConnector)st.resolve(a[1])); break;
      case "send":
        BCloudConnector c = (BCloudConnector)st.resolve(a[1]);
        String text = Station.join(a, 3);
        c.sendMessage(text, Map.of("NiagaraMessageType", a[2])).whenComplete((id, err) ->
          st.print("sent " + a[2] + " (" + text.length() + " bytes): " + (err == null ? "ok, message " + id : "failed: " + err)));
        break;
      case "spy":
        PrintWriter w = new PrintWriter(st.out(), true);
        ((BComponent)st.resolve(a[1])).spy(new javax.baja.spy.SpyWriter(w, null));
        w.flush();
        break;
      default:
        if (hub != null) hub.stop();
        hub = new CloudHub(Integer.parseInt(a[1]), new File(a[2]));
        st.print("IoT Hub stand-in on " + HOST + ":" + a[1] + " (TLS, its self-signed certificate in the trust store) with devices " + hub.keys.keySet());
    }
  }

  /** The connector's licence check (refused here), then its tries as a granted check leaves it: a reconnect. */
  private static void open(Station st, BAbstractService s) throws Exception
  {
    try { ((javax.baja.license.Feature)s.getClass().getMethod("getLicenseFeature").invoke(s)).check(); st.print("licence granted"); }
    catch (Exception e) { st.print("licence refused: " + (e.getCause() == null ? e : e.getCause()) + "; behind the licence check from here"); }
    Field f = BAbstractService.class.getDeclaredField("fatalFault");
    f.setAccessible(true);
    f.setBoolean(s, false);
    s.configOk();
    st.invoke(s.getSlotPath().toString().substring(5), "reconnect", null);
  }

  /** Prints what the connector hands its message and connect callbacks. */
  private static void listen(Station st, BCloudConnector c)
  {
    c.addMessageCallback((MessageCallback)(id, payload, props) ->
      st.print("message " + id + " " + new TreeMap<>(props) + ": " + new String(payload, StandardCharsets.UTF_8)));
    c.addConnectCallback(new ConnectCallback()
    {
      public void onConnect() { st.print("callback: connected"); }
      public void onDisconnect() { st.print("callback: disconnected"); }
      public void onStopped() { st.print("callback: stopped"); }
      public void pingOk() {}
      public void pingFail(String cause) { st.print("callback: ping failed: " + cause); }
    });
    st.print("listening to " + c.getSlotPath());
  }
}
