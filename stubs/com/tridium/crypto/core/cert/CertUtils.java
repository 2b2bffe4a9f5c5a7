// Stand-in for the framework's certificate utilities: RSA key pair generation.
package com.tridium.crypto.core.cert;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

public final class CertUtils
{
  public static KeyPair generateRsaKeyPair(int bits) throws Exception
  {
    KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
    g.initialize(bits);
    return g.generateKeyPair();
  }

  /** Whether the key store holds, under the alias, a key entry whose certificate is in date and may
      serve TLS (key usage, if any, allows signing or key encipherment; extended key usage, if any, names serverAuth). */
  public static boolean isValidServerCert(String alias, com.tridium.crypto.core.io.ICoreKeyStore store) throws Exception
  {
    java.security.cert.X509Certificate[] chain = store.getCertificateChain(alias);
    if (chain == null || chain.length == 0) return false;
    try { chain[0].checkValidity(); }
    catch (java.security.cert.CertificateException e) { return false; }
    boolean[] usage = chain[0].getKeyUsage();
    if (usage != null && !usage[0] && !usage[2]) return false;
    java.util.List<String> eku = chain[0].getExtendedKeyUsage();
    return eku == null || eku.contains("1.3.6.1.5.5.7.3.1");
  }

  private CertUtils() {}
}
