package com.tridium.clientCertAuth;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BAbstractAuthenticator;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A user's client-certificate authenticator: holds the user's certificate (DER, Base64) and
 * accepts a presented certificate only when it is that certificate and currently valid.
 */
@NiagaraType
@NiagaraProperty(name = "certificate", type = "String", defaultValue = "")
public class BClientCertAuthenticator extends BAbstractAuthenticator
{
  public static final Property certificate = newProperty(0, "", null);
  public String getCertificate() { return getString(certificate); }
  public void setCertificate(String v) { setString(certificate, v, null); }

  /** Throws unless the certificate is the user's own and within its validity period. */
  public void validate(X509Certificate cert) throws CertificateException
  {
    // The MIME decoder accepts Base64 wrapped over several lines. Malformed text throws
    // IllegalArgumentException, which is not a CertificateException.
    byte[] own = Base64.getMimeDecoder().decode(getCertificate());
    // Zero decoded bytes are refused outright. Otherwise the presented certificate must equal the
    // stored one byte for byte in DER, not just carry the same subject.
    if (own.length == 0 || !Arrays.equals(own, cert.getEncoded()))
      throw new CertificateException("Certificate is not the user's");
    // This runs only after identity matches. An expired or not-yet-valid certificate throws a
    // CertificateException subclass.
    cert.checkValidity();
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BClientCertAuthenticator.class);
}
