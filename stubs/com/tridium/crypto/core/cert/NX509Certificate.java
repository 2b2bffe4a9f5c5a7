// Stand-in for the framework's certificate helpers (com.tridium.crypto.core.cert).
package com.tridium.crypto.core.cert;

import java.security.cert.X509Certificate;

public final class NX509Certificate
{
  /** True when the certificate names itself as issuer and its own key verifies its signature. */
  public static boolean isSelfSigned(X509Certificate c)
  {
    if (!c.getSubjectX500Principal().equals(c.getIssuerX500Principal())) return false;
    try { c.verify(c.getPublicKey()); return true; }
    catch (Exception e) { return false; }
  }
}
