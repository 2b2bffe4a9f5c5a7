// Stand-in for the framework's certificate store entry (com.tridium.crypto.core.cert): an alias and its chain.
package com.tridium.crypto.core.cert;

import java.security.cert.X509Certificate;

public final class NX509CertificateEntry
{
  public NX509CertificateEntry(String alias, X509Certificate[] certificates) { this.alias = alias; this.certificates = certificates; }
  public String getAlias() { return alias; }
  public X509Certificate[] getCertificates() { return certificates; }
  private final String alias;
  private final X509Certificate[] certificates;
}
