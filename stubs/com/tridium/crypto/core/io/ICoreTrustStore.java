// Stand-in for the framework's trust store interface (com.tridium.crypto.core.io).
package com.tridium.crypto.core.io;

import java.security.cert.X509Certificate;
import java.util.Enumeration;

import com.tridium.crypto.core.cert.NX509CertificateEntry;

public interface ICoreTrustStore
{
  X509Certificate[] getCertificateChain(String alias) throws Exception;
  X509Certificate getCertificate(String alias) throws Exception;
  Enumeration<NX509CertificateEntry> getCertificates() throws Exception;
}
