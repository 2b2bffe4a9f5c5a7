package com.tridium.platIEEE8021X;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.baja.security.BPassword;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.tridium.nre.platform.OperatingSystemEnum;
import com.tridium.nre.platform.PlatformUtil;
import com.tridium.platcrypto.core.BCertManagerService;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.LocalSessionUtil;

import station.PlatformDaemon;

/**
 * The 802.1X load and save as the service runs them once started. The service starts only behind
 * the "ieee8021x" licence, which is refused here, so the tests begin behind that check: they call
 * the load and save the service's refresh and save call, on the local daemon's session.
 */
class IEEE8021XUtilTest
{
  File home;
  PlatformDaemon daemon;

  @BeforeEach
  void daemon() throws Exception
  {
    // Kept to find the daemon's files and to write the station's stores under it.
    home = Files.createTempDirectory("home").toFile();
    System.setProperty("niagara.user.home", home.toString());
    // Set before the daemon is built, so it answers as a controller on QNX.
    PlatformUtil.setHost("TITAN", OperatingSystemEnum.qnx);
    daemon = new PlatformDaemon(0);
  }

  @AfterEach
  void close() throws Exception { daemon.close(); PlatformUtil.setHost("Workstation", null); }

  @Test
  void savedSettingsWriteTheSupplicantFileAndPemFilesAndLoadBack() throws Exception
  {
    BDaemonSession session = LocalSessionUtil.getLocalSession();
    BIEEE8021XHostSettings host = new BIEEE8021XHostSettings();
    // Loading first fills in the adapters the daemon reports; the test edits the first of them.
    IEEE8021XUtil.loadFromSession(host, session);
    // Skips rather than fails on a machine with no network interface.
    Assumptions.assumeTrue(host.getAdapterSettings().getPropertiesArray().length > 0, "this machine has a network interface");
    BIEEE8021XAdapterSettings adapter = (BIEEE8021XAdapterSettings)host.getAdapterSettings().get(host.getAdapterSettings().getPropertiesArray()[0]);
    // the daemon's adapter is unlicensed and, without a configuration file, disabled
    assertEquals("unlicensed", adapter.get("currentStatus").toString());
    assertFalse(adapter.getIeee8021XEnabled());

    // the station's stores: a CA in the trust store, a client key under a passphrase in the key store
    KeyPair kp = KeyPairGenerator.getInstance("EC").generateKeyPair();
    X500Name name = new X500Name("CN=Test CA");
    // Self-signed, since issuer and subject are the same name; serial 1, valid from 60000 ms (one
    // minute) ago to 86400000 ms (one day) ahead, so it is valid at once.
    X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
      new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 86400000L), name, kp.getPublic())
      .build(new JcaContentSignerBuilder("SHA256withECDSA").build(kp.getPrivate())));
    // The aliases "ca" and "client" and the passphrase "secret" must match what the adapter names
    // below.
    store("truststore.p12", ks -> ks.setCertificateEntry("ca", cert));
    store("keystore.p12", ks -> ks.setKeyEntry("client", kp.getPrivate(), "secret".toCharArray(), new Certificate[] { cert }));

    adapter.setIeee8021XEnabled(true);
    adapter.setEapMethod(BIEEE8021XEAPMethod.tls);
    adapter.setIdentity("\"user\"");
    adapter.setCaCertificate("ca");
    adapter.setClientCertificate("client");
    adapter.setPrivateKeyPassphrase(BPassword.make("secret"));
    // The save writes the supplicant configuration file and PEM files under the daemon's file
    // root.
    IEEE8021XUtil.saveToSession(host, session, new BCertManagerService().getCoreCryptoManager());

    // The daemon's file root is home/daemon/fs.
    File fs = new File(home, "daemon/fs");
    // The configuration file path is absolute; its leading "/" is dropped to resolve it under that
    // root.
    String conf = Files.readString(new File(fs, adapter.get("configurationFile").toString().substring(1)).toPath());
    // a value already quoted is written as it is (it was quoted twice)
    assertTrue(conf.contains("identity=\"user\"\n"), conf);
    assertTrue(conf.contains("ca_cert=\"/home/niagara/pki/ieee8021x/ca_certs/ca_ca_cert.pem\""), conf);
    String pem = Files.readString(new File(fs, "home/niagara/pki/ieee8021x/ca_certs/ca_ca_cert.pem").toPath());
    // the PEM holds the certificate only (the buffer's unused bytes followed it)
    assertTrue(pem.startsWith("-----BEGIN CERTIFICATE-----") && pem.endsWith("-----END CERTIFICATE-----\n"), pem);
    // Exactly one private key file is written.
    assertTrue(new File(fs, "home/niagara/pki/ieee8021x/private_keys").list().length == 1);

    // A fresh settings object, so the values below come from the daemon and not from the object
    // just saved.
    BIEEE8021XHostSettings loaded = new BIEEE8021XHostSettings();
    IEEE8021XUtil.loadFromSession(loaded, session);
    BIEEE8021XAdapterSettings back = (BIEEE8021XAdapterSettings)loaded.getAdapterSettings().get(adapter.getName());
    assertTrue(back.getIeee8021XEnabled());
    // The identity loads back without its quotes.
    assertEquals("user", back.getIdentity());
    assertEquals("ca", back.getCaCertificate());
  }

  interface Fill { void fill(KeyStore ks) throws Exception; }
  /**
   * Writes a PKCS12 store under home/security, protected by the password the certificate manager
   * reads it with.
   */
  void store(String file, Fill f) throws Exception
  {
    KeyStore ks = KeyStore.getInstance("PKCS12");
    // Loading from null makes an empty store to fill.
    ks.load(null, BCertManagerService.STORE_PASSWORD);
    f.fill(ks);
    // The security directory may not exist yet in a fresh home.
    new File(home, "security").mkdirs();
    try (OutputStream out = new FileOutputStream(new File(home, "security/" + file))) { ks.store(out, BCertManagerService.STORE_PASSWORD); }
  }
}
