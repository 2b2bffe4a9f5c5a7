// Stand-in for the framework's key holder: a public key as PEM "PUBLIC KEY" (X.509), a private key
// as PEM "PRIVATE KEY" (PKCS#8), RSA keys read back from either.
package com.tridium.crypto.core.cert;

import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public final class NKey
{
  public static NKey make(Key key) { return new NKey(key); }
  private NKey(Key key) { this.key = key; }

  public Key getKey() { return key; }

  public String encodeToString()
  {
    String label = key instanceof PrivateKey ? "PRIVATE KEY" : "PUBLIC KEY";
    return "-----BEGIN " + label + "-----\n" + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(key.getEncoded()) + "\n-----END " + label + "-----\n";
  }

  public static Key decodeFromString(String pem) throws Exception
  {
    byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
    KeyFactory f = KeyFactory.getInstance("RSA");
    return pem.contains("PRIVATE KEY") ? f.generatePrivate(new PKCS8EncodedKeySpec(der)) : f.generatePublic(new X509EncodedKeySpec(der));
  }

  private final Key key;
}
