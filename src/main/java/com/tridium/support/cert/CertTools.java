package com.tridium.support.cert;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.StringJoiner;

/**
 * Small helpers for keys and certificates.
 */
public final class CertTools
{
  private CertTools()
  {
  }

  /**
   * A new random password of 32 URL-safe characters.
   */
  public static String createRandomPassword()
  {
    // 24 random bytes encode to exactly 32 Base64 characters, so no padding is needed.
    byte[] bytes = new byte[24];
    RANDOM.nextBytes(bytes);
    return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
  }

  /**
   * A new random positive certificate serial number of up to 64 bits.
   */
  public static BigInteger generateSerialNo()
  {
    // Non-negative and at most 64 bits; setting bit 0 makes it odd, so it is never zero.
    return new BigInteger(64, RANDOM).setBit(0);
  }

  /**
   * The digest of the encoded certificate as colon-separated upper-case hex, e.g. "AB:01:...".
   */
  public static String getFingerprint(X509Certificate cert, String algorithm)
      throws GeneralSecurityException
  {
    StringJoiner hex = new StringJoiner(":");
    // Hashes the DER encoding of the certificate.
    for (byte b : MessageDigest.getInstance(algorithm).digest(cert.getEncoded()))
      hex.add(String.format("%02X", b));
    return hex.toString();
  }

  private static final SecureRandom RANDOM = new SecureRandom();
}
