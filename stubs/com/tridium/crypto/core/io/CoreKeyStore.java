// Stand-in for the framework's key and trust stores (com.tridium.crypto.core.io): a PKCS12 file read
// with the store's password (a missing file is an empty store).
package com.tridium.crypto.core.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import com.tridium.crypto.core.cert.NX509CertificateEntry;

public final class CoreKeyStore implements ICoreKeyStore
{
  public CoreKeyStore(File file, char[] storePassword) throws Exception
  {
    store = KeyStore.getInstance("PKCS12");
    if (file.isFile()) try (InputStream in = new FileInputStream(file)) { store.load(in, storePassword); }
    else store.load(null, storePassword);
  }

  public X509Certificate[] getCertificateChain(String alias) throws Exception
  {
    Certificate[] chain = store.getCertificateChain(alias);
    if (chain == null) return null;
    X509Certificate[] x = new X509Certificate[chain.length];
    for (int i = 0; i < chain.length; i++) x[i] = (X509Certificate)chain[i];
    return x;
  }

  public X509Certificate getCertificate(String alias) throws Exception { return (X509Certificate)store.getCertificate(alias); }

  public Enumeration<NX509CertificateEntry> getCertificates() throws Exception
  {
    List<NX509CertificateEntry> list = new ArrayList<>();
    for (String alias : Collections.list(store.aliases()))
    {
      X509Certificate[] chain = getCertificateChain(alias);
      list.add(new NX509CertificateEntry(alias, chain != null ? chain : new X509Certificate[] { getCertificate(alias) }));
    }
    return Collections.enumeration(list);
  }

  public Key getKey(String alias, char[] password) throws Exception { return store.getKey(alias, password); }

  private final KeyStore store;
}
