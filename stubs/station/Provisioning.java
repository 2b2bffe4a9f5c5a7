// The remote host's platform daemon, as far as provisioning job steps ask it, answered by the remote
// station stand-in (stubs/station/RemoteStation.java) of that host: its key store
// (<user home>/security/keystore.p12, password "niagara"), its platform SSL settings
// (<user home>/platform/platformSSL.properties), the certificate alias stored for an installed
// station (<user home>/stations/NAME/certAlias.properties) and whether its station runs. Commands:
//   provision cert ALIAS [client|expired]   a self-signed key entry in the key store: for TLS servers,
//                                           for TLS clients only, or out of date
//   provision template NAME KEY=TEXT ...    the station is made from the application template NAME:
//                                           its configuration entries (TEXT "password:X" a password)
//   provision ssl                           prints the platform SSL settings and stored station aliases
//   provision xlsx FILE|DIR [PASSWORD]      prints the rows of exported template workbooks
package station;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.baja.file.FilePath;
import javax.baja.security.BPassword;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.crypto.Cipher;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.platcrypto.core.BCertManagerService;
import com.tridium.template.ui.BulkDeployUtil;

public final class Provisioning
{
  private Provisioning() {}

  static void command(Station st, String[] a) throws Exception
  {
    switch (a[0])
    {
      case "cert": cert(st, a[1], a.length > 2 ? a[2] : "server"); break;
      case "template":
        st.getStation().add("templateName", BString.make(a[1]));
        for (int i = 2; i < a.length; i++)
        {
          String k = a[i].substring(0, a[i].indexOf('=')), v = a[i].substring(a[i].indexOf('=') + 1);
          st.getStation().add(k, v.startsWith("password:") ? BPassword.make(v.substring(9)) : BString.make(v));
        }
        st.print("station made from template " + a[1] + " (" + (a.length - 2) + " entries)");
        break;
      case "ssl":
        st.print("platform SSL " + load(sslFile()));
        File[] stations = new File(Sys.getNiagaraUserHome(), "stations").listFiles();
        for (File d : stations == null ? new File[0] : stations)
          if (new File(d, "certAlias.properties").isFile())
            try (InputStream in = new FileInputStream(new File(d, "certAlias.properties")))
            {
              Properties p = new Properties();
              p.load(in);
              st.print("station " + d.getName() + " cert alias " + p.getProperty("certAlias"));
            }
        break;
      case "xlsx":
        File f = FilePath.localFile(a[1]);
        File[] files = f.isDirectory() ? f.listFiles() : new File[] { f };
        Arrays.sort(files);
        for (File x : files) xlsx(st, x, a.length > 2 ? a[2] : null);
        break;
      default: throw new IllegalArgumentException("provision cert ALIAS [client|expired] | template NAME KEY=TEXT ... | ssl | xlsx FILE [PASSWORD]");
    }
  }

  /** The daemon's answer to a request of the provisioning steps. */
  static List<String> daemon(Station st, String[] w) throws Exception
  {
    List<String> out = new ArrayList<>();
    switch (w[1])
    {
      case "keystore":
        File ks = keyStoreFile();
        out.add("pkcs12");
        if (ks.isFile()) out.add(Base64.getEncoder().encodeToString(Files.readAllBytes(ks.toPath())));
        return out;
      case "stations":
        out.add(st.getStation().getStationName() + "\t" + (st.getStation().isRunning() ? "started" : "stopped"));
        return out;
      case "ssl":
        Properties p = load(sslFile());
        for (String k : p.stringPropertyNames()) out.add(k + "=" + p.getProperty(k));
        return out;
      case "updatessl":
        Properties n = new Properties();
        for (int i = 3; i < w.length; i++) n.setProperty(w[i].substring(0, w[i].indexOf('=')), w[i].substring(w[i].indexOf('=') + 1));
        store(n, sslFile());
        st.print("daemon: platform SSL settings updated " + n + (Boolean.parseBoolean(w[2]) ? ", restarting" : ""));
        return out;
      case "stationalias":
        Properties s = new Properties();
        s.setProperty("certAlias", w[3]);
        store(s, new File(Sys.getNiagaraUserHome(), "stations/" + w[2] + "/certAlias.properties"));
        st.print("daemon: station " + w[2] + " cert alias stored " + w[3]);
        return out;
      default: throw new IllegalArgumentException("Unknown daemon request " + w[1]);
    }
  }

  private static void cert(Station st, String alias, String kind) throws Exception
  {
    KeyPair kp = CertUtils.generateRsaKeyPair(2048);
    X500Name name = new X500Name("CN=" + alias);
    long now = System.currentTimeMillis(), day = 86_400_000L;
    boolean expired = kind.equals("expired");
    JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - (expired ? 30 : 1) * day),
      new Date(now + (expired ? -day : 365 * day)), name, kp.getPublic());
    b.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(kind.equals("client") ? KeyPurposeId.id_kp_clientAuth : KeyPurposeId.id_kp_serverAuth));
    X509Certificate cert = new JcaX509CertificateConverter().getCertificate(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
    File f = keyStoreFile();
    KeyStore ks = KeyStore.getInstance("PKCS12");
    if (f.isFile()) try (InputStream in = new FileInputStream(f)) { ks.load(in, BCertManagerService.STORE_PASSWORD); }
    else { ks.load(null, null); f.getParentFile().mkdirs(); }
    ks.setKeyEntry(alias, kp.getPrivate(), BCertManagerService.STORE_PASSWORD, new X509Certificate[] { cert });
    try (OutputStream o = new FileOutputStream(f)) { ks.store(o, BCertManagerService.STORE_PASSWORD); }
    st.print("key store: " + alias + " (" + kind + ")");
  }

  private static void xlsx(Station st, File f, String password) throws Exception
  {
    byte[] b = Files.readAllBytes(f.toPath());
    boolean encrypted = new String(b, 0, Math.min(4, b.length), StandardCharsets.US_ASCII).equals("ENC1");
    st.print(f.getName() + (encrypted ? " (encrypted)" : ""));
    if (encrypted)
    {
      if (password == null) return;
      b = BulkDeployUtil.cipher(Cipher.DECRYPT_MODE, password, Arrays.copyOfRange(b, 4, 20), Arrays.copyOfRange(b, 20, 32)).doFinal(b, 32, b.length - 32);
    }
    try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(b)))
    {
      for (ZipEntry e; (e = zip.getNextEntry()) != null;)
        if (e.getName().equals("xl/worksheets/sheet1.xml"))
        {
          Matcher row = Pattern.compile("<row[^>]*>(.*?)</row>").matcher(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
          while (row.find())
          {
            List<String> cells = new ArrayList<>();
            Matcher c = Pattern.compile("<t>(.*?)</t>").matcher(row.group(1));
            while (c.find()) cells.add(c.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&"));
            st.print("  " + String.join(" | ", cells));
          }
        }
    }
  }

  private static File keyStoreFile() { return new File(Sys.getNiagaraUserHome(), "security/keystore.p12"); }
  private static File sslFile() { return new File(Sys.getNiagaraUserHome(), "platform/platformSSL.properties"); }

  private static Properties load(File f) throws Exception
  {
    Properties p = new Properties();
    p.setProperty("port", "5011");
    p.setProperty("keyAlias", "tridium");
    p.setProperty("protocol", "TLSv1.2");
    if (f.isFile()) try (InputStream in = new FileInputStream(f)) { p.load(in); }
    return p;
  }

  private static void store(Properties p, File f) throws Exception
  {
    f.getParentFile().mkdirs();
    try (OutputStream o = new FileOutputStream(f)) { p.store(o, null); }
  }
}
