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

  private CertUtils() {}
}
