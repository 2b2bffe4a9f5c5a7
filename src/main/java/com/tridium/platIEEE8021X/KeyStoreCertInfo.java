/*
 * Builds, from an ICoreKeyStore, the list of certificate entries usable for IEEE 802.1X client
 * authentication. Each accepted entry is wrapped with its alias and two flags: whether any
 * certificate in its chain is self-signed, and whether any is outside its validity dates. make
 * walks every entry, scans each chain for the client-authentication extended key usage and keeps
 * only entries where it is found; list simply delegates to make. A shared BLANK_KEY_CERTIFICATE
 * instance, recognised by identity in toString, stands for the no-certificate choice, and the
 * comparator orders instances by their toString text.
 */
package com.tridium.platIEEE8021X;

import com.tridium.crypto.core.cert.NX509Certificate;
import com.tridium.crypto.core.cert.NX509CertificateEntry;
import com.tridium.crypto.core.io.ICoreKeyStore;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * KeyStoreCertInfo represents the relevant, high-level information about a certificate stored in
 * the underlying key store on the host device.
 *
 */
public class KeyStoreCertInfo
{
///////////////////////////////////////////////////////////////////
// Static Fields
///////////////////////////////////////////////////////////////////

  /**
   * Blank entry, shown as IEEE8021XUtil.NO_CERTIFICATE.
   */
  public static final KeyStoreCertInfo BLANK_KEY_CERTIFICATE = new KeyStoreCertInfo();

  /**
   * As a practical means, the KeyStoreCertInfo[] of length 0 is a frequently needed value.  This
   * static cached value avoids allocation of many identical empty arrays.
   */
  public static final KeyStoreCertInfo[] EMPTY_KEY_STORE_LIST = new KeyStoreCertInfo[0];

  /**
   * Well-known OID for client authentication key usage.
   */
  public static final String CLIENT_AUTH_USAGE = "1.3.6.1.5.5.7.3.2";

  /**
   * Standard comparator between two KeyStoreCertInfo instances.
   */
  public static final Comparator<KeyStoreCertInfo> KEY_STORE_CERT_INFO_COMPARATOR = (certA, certB) -> {
    // Uses toString rather than the alias field, so the blank instance sorts by the NO_CERTIFICATE
    // text. String.compareTo is case-sensitive, so "Zeta" sorts before "alpha" because uppercase
    // characters have lower code values.
    String alias1 = certA.toString();
    String alias2 = certB.toString();
    return alias1.compareTo(alias2);
  };

  /**
   * Index of the blank key or certificate choice.
   */
  public static final int BLANK_KEY_CERTIFICATE_INDEX = 0;
  
///////////////////////////////////////////////////////////////////
// Static Functionality
///////////////////////////////////////////////////////////////////

  public static KeyStoreCertInfo[] list(ICoreKeyStore keyStore) throws Exception
  {
    // Identical to make; kept as a second entry point.
    return KeyStoreCertInfo.make(keyStore);
  }

  public static KeyStoreCertInfo[] make(ICoreKeyStore keyStore)
    throws Exception
  {
    if (LOG.isLoggable(Level.FINEST))
      LOG.finest("Making new KeyStoreCertInfo list from provided key store");

    if (keyStore == null) {
      if (LOG.isLoggable(Level.FINEST))
        LOG.finest("Provided key store is null, returning empty list");
      // A null key store yields the shared empty array rather than null, so callers can iterate
      // the result without a null check.
      return EMPTY_KEY_STORE_LIST;
    }

    // Only entries that pass the client-authentication test below are collected here.
    ArrayList<KeyStoreCertInfo> certsAsArray = new ArrayList<>();
    Enumeration<NX509CertificateEntry> certificatesEnum = keyStore.getCertificates();

    while (certificatesEnum.hasMoreElements()) {
      NX509CertificateEntry currentCertificateEntry = certificatesEnum.nextElement();
      if (LOG.isLoggable(Level.FINEST))
        LOG.finest("Considering key store certificate entry '" + currentCertificateEntry.getAlias() + "' for IEEE 802.1X usage...");

      // The whole chain of each entry is examined, not just its first certificate.
      X509Certificate[] certificates = currentCertificateEntry.getCertificates();
      boolean clientAuthentication = false;
      boolean isSelfSigned = false;
      boolean isDateInvalid = false;

      // All three flags accumulate over the chain. For example, a chain whose leaf lacks client
      // auth but whose second certificate has it is still accepted, and one expired certificate
      // anywhere marks the entry as date-invalid.
      for (X509Certificate current : certificates) {
        List<String> keyUsage = current.getExtendedKeyUsage();
        // getExtendedKeyUsage returns null when a certificate has no extended key usage extension,
        // so that certificate simply contributes nothing to clientAuthentication.
        if (keyUsage != null) {
          for (String usage : keyUsage) {
            // The break only ends the scan of this certificate's usages. The outer loop still goes
            // on to check self-signing and dates for every certificate.
            if (CLIENT_AUTH_USAGE.equalsIgnoreCase(usage)) {
              clientAuthentication = true;
              break;
            }
          }
        }

        if (NX509Certificate.isSelfSigned(current)) {
          if (LOG.isLoggable(Level.FINE))
            LOG.fine("Certificate entry '" + currentCertificateEntry.getAlias() + "', determined to be self signed");
          isSelfSigned = true;
        }

        try {
          // checkValidity compares against the current time. Both expired and not-yet-valid
          // certificates are caught here and only set the flag, so such entries are still listed.
          current.checkValidity();
        }
        catch (CertificateExpiredException | CertificateNotYetValidException e) {
          if (LOG.isLoggable(Level.FINE))
            LOG.fine("Certificate entry '" + currentCertificateEntry.getAlias() + "', determined to have invalid date (" + e + ")");
          isDateInvalid = true;
        }
      }
      // Entries without the client-auth usage are dropped even if they are self-signed or have
      // valid dates, and their flags are discarded.
      if (!clientAuthentication) {
        if (LOG.isLoggable(Level.FINE))
          LOG.fine("Skipping certificate entry '" + currentCertificateEntry.getAlias() + "', does not contain 'Client Authentication' key usage");
        continue;
      }
      if (LOG.isLoggable(Level.FINEST))
        LOG.finest("Adding key store certificate entry '" + currentCertificateEntry.getAlias() + "' for 802.1X usage (isSelfSigned = " + isSelfSigned + ", isDateInvalid = " + isDateInvalid + ")");

      // The wrapper keeps the original entry and its alias, so later lookups by alias can reach
      // the certificate entry.
      certsAsArray.add(new KeyStoreCertInfo(currentCertificateEntry, isDateInvalid, isSelfSigned));
    }

    // Passing the zero-length array makes toArray allocate a new array of the right size. When
    // nothing was accepted, the shared empty array itself is returned.
    return certsAsArray.toArray(EMPTY_KEY_STORE_LIST);
  }

  
///////////////////////////////////////////////////////////////////
// Construction
///////////////////////////////////////////////////////////////////

  /**
   * Create an empty instance of KeyStoreCertInfo.
   */
  public KeyStoreCertInfo()
  {

  }

  /**
   * Copies the alias out of the entry at construction, so alias() and toString do not call back
   * into the entry.
   */
  public KeyStoreCertInfo(NX509CertificateEntry certificate, boolean isDateInvalid, boolean isSelfSigned)
  {
    this.cert = certificate;
    this.alias = certificate.getAlias();
    this.isDateInvalid = isDateInvalid;
    this.isSelfSigned = isSelfSigned;
  }

///////////////////////////////////////////////////////////////////
// Object
///////////////////////////////////////////////////////////////////
  
  @Override
  public String toString()
  {
    // The check is by identity, so only the shared blank constant shows NO_CERTIFICATE. Another
    // instance built with the no-arg constructor returns its unset alias instead.
    if (this == BLANK_KEY_CERTIFICATE) {
      return IEEE8021XUtil.NO_CERTIFICATE;
    }

    return this.alias;
  }
  
///////////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////////

  private String alias;

  /**
   * Set only by the three-argument constructor; it stays null for instances built with the no-arg
   * constructor.
   */
  private NX509CertificateEntry cert;

  /**
   * True when at least one certificate in the entry's chain failed checkValidity while the list
   * was built.
   */
  private boolean isDateInvalid;

  /**
   * True when NX509Certificate.isSelfSigned reported at least one certificate in the chain as
   * self-signed.
   */
  private boolean isSelfSigned;

///////////////////////////////////////////////////////////////////
// Access
///////////////////////////////////////////////////////////////////

  public String alias()
  {
    // Returns the alias captured at construction; it is null for the blank entry.
    return alias;
  }

  public NX509CertificateEntry cert()
  {
    return cert;
  }

  public boolean dateInvalid()
  {
    // Reflects validity at the time make ran, not at the time of this call.
    return isDateInvalid;
  }

  public boolean selfSigned()
  {
    // Reports the chain-wide self-signed result gathered in make.
    return isSelfSigned;
  }
  
///////////////////////////////////////////////////////////////////
// Private
///////////////////////////////////////////////////////////////////

  private static final Logger LOG = Logger.getLogger("platIEEE8021X");
}
